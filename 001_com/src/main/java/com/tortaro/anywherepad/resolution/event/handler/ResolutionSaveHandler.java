/*
 * Applies a delta of resolutions to the database in one transaction and then asks for the
 * resolution list to be reloaded. handleEvent takes the delta, its id and the user out of the
 * event, calls saveResolutions and logs any failure. The GET_RESOLUTIONS_FROM_DB event is raised
 * after the try, so it goes out whether or not the save worked. saveResolutions deletes records
 * marked "D", syncs and writes the rest by update flag, saves every record's watermark setting,
 * stores the delta id and commits. The class extends PortalResolutionHandler but overrides
 * handleEvent and calls none of its methods.
 */
package com.tortaro.anywherepad.resolution.event.handler;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.Resolution;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkSettings;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.anywherepad.utils.ReadStatusUtils;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves the resolutions received in a delta
 */
public class ResolutionSaveHandler extends PortalResolutionHandler {
    private static final Logger logger = LoggerFactory.getLogger(ResolutionSaveHandler.class);

    @Override
    public void handleEvent(DatabaseEvent databaseEvent) {
        final IEventData eventData = databaseEvent.getEventData();
        final ResolutionDelta resolutions = (ResolutionDelta) eventData.get("resolutions");
        final String deltaId = (String) eventData.get("deltaId");
        final User loginUser = (User) eventData.get("loginUser");

        try {
            saveResolutions(resolutions, loginUser, deltaId);
        }
        catch (Exception e) {
            logger.error("An error occurred while saving resolutions.", e);
        }

        // Pass the updated resolution information to be displayed after saving
        Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.GET_RESOLUTIONS_FROM_DB, new EventData()).build());
    }

    private void saveResolutions(ResolutionDelta resolutions, User u, String deltaId) throws SQLException {
        // With no user, the method returns before any connection is opened, so nothing is saved
        // and the delta id is not stored.
        if (u == null) {
            return;
        }
        try (Connection c = Database.getConnection(false)) {
            try {
                // The whole delta is committed once. A failure on any record rolls back the
                // records before it as well as the delta id.
                for (Meeting record : resolutions.getResolutions()) {
                    String resolutionId = record.getId();
                    Resolution entity = new Resolution(resolutionId, u);

                    // The action type is matched ignoring case, so both "D" and "d" delete the
                    // record.
                    if ("D".equalsIgnoreCase(record.getActionType())) {
                        // Remove the resolution.
                        entity.deleteByPk(c);
                    }
                    else {
                        entity.loadDetails(c, record);

                        ResolutionRepository.syncResolutionRecord(c, record, entity, u);

                        // FOR_FILE_UPDATE runs saveWithServerUser and then writes only the
                        // subject, due date, due-date modification date and timezone through
                        // update. Other flags run saveResolution. saveAll follows it for
                        // NO_FILE_UPDATE or a new record, and otherwise only read statuses are
                        // saved.
                        if (FileUpdateMode.FOR_FILE_UPDATE.equals(record.getUpdateFlag())) {
                            entity.saveWithServerUser(c, record);
                            entity.setUpdateValue("SUBJ", record.getSubject());
                            entity.setUpdateValue("DUE_DT", record.getDueDate());
                            entity.setUpdateValue("DUE_DT_LAST_MOD_DT", record.getDueDateLastModDt());
                            entity.setUpdateValue("TIMEZONE", record.getTimezone());
                            entity.update(c);
                        }
                        else {
                            entity.saveResolution(c, record);
                            if (!(FileUpdateMode.NO_FILE_UPDATE.equals(record.getUpdateFlag()) || record.isNew())) {
                                ReadStatusUtils.saveResolutionReadStatuses(c, resolutionId, record);
                            }
                            else {
                                entity.saveAll(c, record);
                            }
                        }
                    }
                    // This runs for deleted records too, since it sits outside the delete check.
                    saveWatermarkSetting(record, c);
                }
                // The delta id is written in the same transaction, so it is committed only when
                // every record in the delta has saved.
                ServerDataUtils.saveResolutionDeltaId(c, deltaId);
                c.commit();
            }
            catch (Exception ex) {
                // After the rollback the exception is rethrown for handleEvent to log, and
                // try-with-resources then closes the connection.
                c.rollback();
                throw ex;
            }
        }
    }

    /**
     * A record's own watermark setting is saved when it has one. Otherwise saveForCurrentUser is
     * called with RESOLUTION scope and the record's id.
     */
    private void saveWatermarkSetting(Meeting record, Connection c) {
        WatermarkSettingRecord watermarkSetting = record.getWatermarkSetting();
        if (watermarkSetting != null) {
            watermarkSetting.save(c);
        }
        else {
            WatermarkSettings.saveForCurrentUser(c, ScopeType.RESOLUTION, record.getId());
        }
    }
}
