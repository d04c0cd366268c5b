/*
 * Holds the device description columns of DEVICE_INFO as text. They are filled either from a
 * DeviceInfo through setFromDeviceDetails or from the database through loadFromDatabase, and the
 * getters then return the stored values.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.device2.DeviceInfo;

public class DeviceInfoTable extends TableRecord {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInfoTable.class);
    
    public static final String TABLE_NAME = "DEVICE_INFO";
    private static final String DEVICE = "DEVICE";
    private static final String OS_INFO = "OS_INFO";
    private static final String OS_VERSION = "OS_VERSION";
    private static final String PROCESSOR = "PROCESSOR";
    private static final String MEMORY = "MEMORY";
    
    /**
     * Copies the five values into this record only; nothing is written to the database here.
     */
    public void setFromDeviceDetails(DeviceInfo deviceInfo) {
        setValue(DEVICE, deviceInfo.getDevice());
        setValue(OS_INFO, deviceInfo.getOsInfo());
        setValue(OS_VERSION, deviceInfo.getOsVersion());
        setValue(PROCESSOR, deviceInfo.getProcessor());
        setValue(MEMORY, deviceInfo.getMemory());
    }
    
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        setFieldType(DEVICE, Types.VARCHAR);
        setFieldType(OS_INFO, Types.VARCHAR);
        setFieldType(OS_VERSION, Types.VARCHAR);
        setFieldType(PROCESSOR, Types.VARCHAR);
        setFieldType(MEMORY, Types.VARCHAR);
    }
    
    public boolean loadFromDatabase(){
        // Opens its own connection, which try-with-resources closes on every exit path.
        try(Connection conn = Database.getConnection(true) ){
            // Limits the retrieval to the five device columns.
            setRetrieveFields(DEVICE, OS_INFO, OS_VERSION, PROCESSOR, MEMORY);
            retrieveByPk(conn);
            // true only means the retrieval call returned without throwing.
            return true;
        }catch(Exception e){
            LOGGER.error("Unable to retrieve device details from the DB.", e);
            return false;
        }
    }
    
    public String getDevice(){
        return getStringValue(DEVICE);
    }
    
    public String getOsInfo(){
        return getStringValue(OS_INFO);
    }
    
    public String getOsVersion(){
        return getStringValue(OS_VERSION);
    }
    
    public String getProcessor(){
        return getStringValue(PROCESSOR);
    }
    
    public String getMemory(){
        return getStringValue(MEMORY);
    }
    
}
