/*
 * Simple XML mapping for a USER_DEVICE_INFO element. lastModDt is read from an attribute and
 * managedDevice from a child element, both kept as raw strings. With strict set to false, elements
 * and attributes that are not mapped here are ignored.
 */
package com.tortaro.anywherepad.account2;

import com.tortaro.anywherepad.marker.Marker;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The device management info for a particular user.
 */
@Root(name = "USER_DEVICE_INFO", strict = false)
public class UserDeviceInfo implements Marker {
    /**
     * A plain string, with no date parsing.
     */
    @Attribute(name = "lastModDt")
    private String lastModDt;

    @Element(name = "MANAGED_DEVICE")
    private String managedDevice;

    public String getManagedDevice() {
        return managedDevice;
    }

    public void setManagedDevice(String managedDevice) {
        this.managedDevice = managedDevice;
    }

    public String getLastModDt() {
        return lastModDt;
    }

    public void setLastModDt(String lastModDt) {
        this.lastModDt = lastModDt;
    }
}
