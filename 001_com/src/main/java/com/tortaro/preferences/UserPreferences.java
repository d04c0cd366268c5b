/*
 * Holds the logged-in user's preferences in a lazily created singleton, with an in-memory map of
 * code to value. load fills the map and setValue writes through it. load builds a UserPref record
 * keyed by server and user id, reads all matching rows into the map, then adds CODE to the key so
 * later saves address single rows. clear drops both the map and the record, after which setValue
 * only updates the map.
 */
package com.tortaro.preferences;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.UserPref;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserPreferences {

    private static UserPreferences instance;
    private static final Logger logger = LoggerFactory.getLogger(UserPreferences.class);
    // cached preference values, keyed by preference code
    private final Map<String, String> preferences = new HashMap<>();
    //the record of the user's preferred settings

    private UserPref userPref;

    private UserPreferences() {
    }

    public static UserPreferences getInstance() {
        if (instance == null) {
            instance = new UserPreferences();
        }

        return instance;
    }

    public void load() {
        User user = AppContext.getLoginUser();
        if (user != null) {
            String serverId = user.getServerId();
            String userId = user.getUserId();

            userPref = new UserPref(serverId, userId);

            // The map is cleared before the query, so a failed read leaves it empty rather than
            // holding a previous user's values.
            preferences.clear();
            userPref.clearPKFields();
            // The primary key is reset to server and user only, so findAllByPk returns every
            // preference row of that user.
            userPref.addPKFields("SERVER_ID", "USER_ID");
            try {
                Database.execute(this::loadFromDatabase);
            } catch (SQLException e) {
                logger.error(String.format("Unable to retrieve user preference for currently logged in user. (server id : %s user id %s)",
                        serverId, userId),
                        e);
            }
            // CODE joins the key after the read so that each later save in setValue addresses one
            // preference row.
            userPref.addPKFields("CODE");
        }
    }

    private void loadFromDatabase(Connection aSession) {
        for (UserPref pref : UserPref.findAllByPk(aSession, userPref)) {
            preferences.put(pref.getCode(), pref.getValue());
        }
    }

    public void clear() {
        preferences.clear();
        userPref = null;
    }

    public Map<String, String> getPreferences() {
        return preferences;
    }

    public String getValue(String aKey) {
        String value = "";

        // A missing key gives the empty string; a key mapped to null gives null.
        if (!preferences.isEmpty() && preferences.containsKey(aKey)) {
            value = preferences.get(aKey);
        }
        return value;
    }

    public void setValue(String aKey, String aValue) {
        // Without a record, that is before load, with no logged-in user, or after clear, nothing
        // is saved to the database.
        if (userPref != null) {
            try {
                userPref.setCodeValue(aKey, aValue);
                Database.executeInTransaction(userPref::save);
            } catch (SQLException ex) {
                logger.error(String.format("Unable to save user pref %s.", aKey), ex);
            }
        }

        // The cache is updated even when the save fails or is skipped, so getValue reflects the
        // new value for the rest of the session.
        preferences.put(aKey, aValue);
    }

}
