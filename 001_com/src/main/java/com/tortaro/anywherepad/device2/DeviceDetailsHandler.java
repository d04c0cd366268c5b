package com.tortaro.anywherepad.device2;

import com.tortaro.anywherepad.dao.tables.DeviceInfoTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import java.sql.Connection;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces the one row of DEVICE_INFO with the details of this computer, as read by the
 * subclass for its operating system.
 */
public abstract class DeviceDetailsHandler extends LogicEventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDetailsHandler.class);

    protected abstract DeviceInfo readDeviceInfo();

    @Override
    public void handleEvent(LogicEvent event) {
        DeviceInfoTable table = new DeviceInfoTable();
        table.setFromDeviceDetails(readDeviceInfo());
        try (Connection conn = Database.getConnection(false)) {
            try (Statement statement = conn.createStatement()) {
                statement.executeUpdate("DELETE FROM " + DeviceInfoTable.TABLE_NAME);
                table.save(conn);
                conn.commit();
            } catch (Exception e) {
                conn.rollback();
                throw e;
            }
        } catch (Exception e) {
            LOGGER.error("Unable to save the device details.", e);
        }
    }
}
