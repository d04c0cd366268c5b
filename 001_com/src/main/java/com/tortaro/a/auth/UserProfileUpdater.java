package com.tortaro.a.auth;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.account.UserProfile;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  DAO for updating dms profiles with new values.
 *
 */
public class UserProfileUpdater {

  private static final Logger logger = LoggerFactory.getLogger(DisabledAccountSyncer.class);

  /**
   * Update DMS User profiles with the new values from server.
   * @param serverId The id of the server (used as local id in DB).
   * @param items items contains the values (boolean) of account status.
   */
  public void updateUserProfiles(String serverId, List<UserProfile> items) {
    // All profiles for the server are written in one transaction; a failure is only logged with
    // the server id. An empty list writes nothing.
    Database.executeTransaction(connection -> {
      for (UserProfile item : items) {
        updateUserProfile(connection, serverId, item);
      }
    }, failure -> logger.error("Failed to update user profile list for server {}", serverId));
  }

  /**
   * Update OFFLINE_DISABLED field for one user profile
   * @param connection Database connection
   * @param serverId   The id of the server
   * @param item       UserProfile object contains boolean value
   */
  public void updateUserProfile(Connection connection, String serverId, UserProfile item) {
    DmsUserTable dmsUserTable = new DmsUserTable();
    // Clears any default key fields so the row is matched by SERVER_ID and USER_ID alone.
    dmsUserTable.clearPKFields();
    dmsUserTable.setPKValue("SERVER_ID", serverId);
    dmsUserTable.setPKValue("USER_ID", item.getUserId());

    // Only OFFLINE_DISABLED is written; the other columns of the row keep their values.
    dmsUserTable.setUpdateFields("OFFLINE_DISABLED");
    // The server's yes/no value is stored as the boolean the table types the field as.
    dmsUserTable
        .setValue("OFFLINE_DISABLED", YesNoUtils.parseYesNo(item.getDisabled()));

    dmsUserTable.update(connection);
  }
}
