/*
 * Maps the DEVICE_MAC_ADDRESSES table: one MAC address text per row, under an integer ID key.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.sql.entity.TableRecord;

public class DeviceMacAddressTable extends TableRecord{
    
    private static final String DEVICE_MAC_ADDRESS = "DEVICE_MAC_ADDRESS";

    @Override
    public void defineFields() {
        String id = "ID";
        setFieldType(id, Types.INTEGER);
        setFieldType(DEVICE_MAC_ADDRESS, Types.VARCHAR);
        addPKField(id);
        // ID is both the key and an automatic field, and its name exists only inside this method,
        // so only the address has an accessor and a setter.
        addAutomaticField(id);
    }

    @Override
    public String getTableName() {
        return "DEVICE_MAC_ADDRESSES";
    }
    
    public String getDeviceMacAddress(){
        return getStringValue(DEVICE_MAC_ADDRESS);
    }
    
    public void setDeviceMacAddress(String deviceMacAddress){
        setValue(DEVICE_MAC_ADDRESS, deviceMacAddress);
    }
    
}
