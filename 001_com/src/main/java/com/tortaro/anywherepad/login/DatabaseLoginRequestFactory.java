/*
 * Resolves logins from the local database for offline use. findUser looks for an offline access
 * row keyed by server, login ID and raw password, and only then loads the user record. fillRequest
 * replaces the raw password that buildRequest set with the stored one.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseLoginRequestFactory extends LoginRequestFactory {

  private static final Logger LOG =
      LoggerFactory.getLogger(DatabaseLoginRequestFactory.class);

  public DatabaseLoginRequestFactory() {
    // Just use the default no-argument constructor
  }

  @Override
  protected DmsUserTable findUser(String serverId, String loginId, String rawPassword) {
    // Errors inside the lambda go to the second callback, which only logs them. u stays null when
    // no offline access row matches, so the caller gets null.
    DmsUserTable offlineUser = Database.withConnection(conn -> {
          DmsUserTable u = null;
          DmsUserOfflineAccessTable offlineAccess = new DmsUserOfflineAccessTable();
          offlineAccess.useCredentialKey(serverId, loginId, rawPassword);

          if (offlineAccess.exists(conn)) {
            u = new DmsUserTable();
            u.setServerId(serverId);
            u.setUserId(loginId);
            u.retrieveByPk(conn);
          }
          return u;
        },
        e -> LOG.error("Error retrieving user record for offline login", e));
    return offlineUser;
  }

  @Override
  protected void fillRequest(User u, DmsUserTable d, String serverId, String loginId,
      String rawPassword) {
    u.setPassword(d.getPassword());
  }

}
