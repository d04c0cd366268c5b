/*
 * Reads and writes named application settings stored in the AppSetting table, keyed by each
 * constant's name. Every getValue call builds a fresh AppSetting and queries the database, so
 * nothing is cached between reads. Read failures are logged and fall back to the constant's
 * default value.
 */
package com.tortaro.app;

import com.tortaro.app.disposal.DisposalStatus;
import com.tortaro.anywherepad.dao.tables.AppSetting;
import com.tortaro.anywherepad.database.Database;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Defines the quick lookup settings for this app. Values are read from the AppSetting table.
 * However, when encountering an exception it will default to the set default.
 */
public enum DisposalSetting {
    SCHEDULED_DISPOSAL_STATUS(DisposalStatus.NONE.name()),
    SCHEDULED_DISPOSAL_PROMPTED("N"),
    /**
     * Uses the no-argument constructor, so its default is the empty string.
     */
    HASH_ITERATION_COUNT;

    private static final Logger LOG = LoggerFactory.getLogger(DisposalSetting.class);

    final String defaultValue;

    DisposalSetting(String defaultValue) {
        // A null default is turned into the empty string, so getValue never returns a null
        // default.
        this.defaultValue = StringUtils.defaultString(defaultValue);
    }

    DisposalSetting() {
        this.defaultValue = "";
    }

    public String getValue() {
        AppSetting appSetting = new AppSetting(name());
        try {
            // Returns the stored value only when the load reports that a row was found; otherwise
            // control falls through to the default.
            if (Database.query(appSetting::load)) {
                return appSetting.getValue();
            }
        } catch (Exception e) {
            LOG.error("Failed to retrieve setting of {}. Defaulting.", name(), e);
        }
        return defaultValue;
    }

    /**
     * Only SQLException is caught and logged here; any other exception from the save reaches the
     * caller.
     */
    public void setValue(String val) {
        try {
            AppSetting appSetting = new AppSetting(name());
            appSetting.setValue(val);
            Database.execute(appSetting::save);
        } catch (SQLException e) {
            LOG.error("Failed to save value {} for {}", val, name(), e);
        }
    }
}
