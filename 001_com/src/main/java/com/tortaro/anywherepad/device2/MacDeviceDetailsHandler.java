package com.tortaro.anywherepad.device2;

/**
 * Logs the details of a Mac to DEVICE_INFO.
 */
public class MacDeviceDetailsHandler extends DeviceDetailsHandler {

    public static DeviceInfo readMacDeviceInfo() {
        return DeviceInfo.current();
    }

    @Override
    protected DeviceInfo readDeviceInfo() {
        return readMacDeviceInfo();
    }
}
