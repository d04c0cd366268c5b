/*
 * Writes a resolution that came from the portal into the device database in one transaction.
 * handleEvent takes the resolution, user and reload flag out of the event, calls saveResolution
 * and logs any failure. saveResolution sends resolutions with no meeting id through
 * saveResolutionRecord and saves the rest with a plain entity save. It then commits explicitly, or
 * rolls back on SQLException. saveResolutionRecord chooses which writes to make from the
 * resolution's update flag and the reload flag.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDataEvent;
import com.tortaro.anywherepad.utils.ReadStatusUtils;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves a resolution downloaded from the portal to the device database
 */
public class PortalResolutionSaveHandler extends DatabaseEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(PortalResolutionSaveHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        ResolutionDataEvent eventData = (ResolutionDataEvent) event.getEventData();
        Meeting resolution = (Meeting) eventData.get("resolution");
        User u = (User) eventData.get("loginUser");
        try {
            saveResolution(resolution, u, eventData.isReloadRequired());
        }
        catch (Exception e) {
            logger.error("Could not save portal resolution to DB.", e);
        }
    }

    @SneakyThrows
    private void saveResolution(Meeting resolution, User u, boolean reload) {
        String resolutionId = resolution.getId();
        // Try-with-resources closes the connection after the commit or rollback. Only SQLException
        // triggers the rollback; other exceptions leave through the close and are logged by
        // handleEvent.
        try (Connection c = Database.getConnection(false)) {
            try {
                Resolution resolutionEntity = new Resolution(resolutionId, u);

                // A null or empty meeting id selects the record path; any other meeting id gets
                // only saveResolution.
                if (StringUtils.isEmpty(resolution.getMeetingId())) {
                    saveResolutionRecord(resolution, c, resolutionEntity, reload);
                }
                else {
                    resolutionEntity.saveResolution(c, resolution);
                }
                c.commit();
            }
            catch (SQLException ex) {
                c.rollback();
                logger.error("Unable to update resolution record", ex);
            }
        }
    }

    /**
     * With FOR_FILE_UPDATE, a reload uses saveResolution and a non-reload uses saveWithServerUser.
     * Any other flag always runs saveResolution. saveAll follows it when the flag is
     * NO_FILE_UPDATE or the resolution is new, and only read statuses are saved in the remaining
     * case.
     */
    private void saveResolutionRecord(Meeting resolution, Connection c, Resolution entity, boolean reload) {
        if (FileUpdateMode.FOR_FILE_UPDATE.equals(resolution.getUpdateFlag())) {
            if (reload) {
                entity.saveResolution(c, resolution);
            }
            else {
                entity.saveWithServerUser(c, resolution);
            }
        }
        else {
            entity.saveResolution(c, resolution);
            if (FileUpdateMode.NO_FILE_UPDATE.equals(resolution.getUpdateFlag()) || resolution.isNew()) {
                entity.saveAll(c, resolution);
            }
            else {
                ReadStatusUtils.saveResolutionReadStatuses(c, resolution.getId(), resolution);
            }
        }
    }
}
