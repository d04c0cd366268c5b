/*
 * Looks up the logged-in user's two-factor type from the local per-server account table and
 * reports whether it is SMS. With no logged-in user the type is NONE, and the database is not
 * queried.
 */
package com.tortaro.a.auth;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.account2.User;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwoFactorAuth {

  private static final Logger logger = LoggerFactory.getLogger(TwoFactorAuth.class);

  private TwoFactorAuth() {
  }
  
  /**
   * retrieve the two factor authentication type currently used for this user
   * 
   * @return TwoFactorType
   */
  public static TwoFactorType getCurrentTwoFactorType() {
    User user = AppContext.getLoginUser();
    if (user == null)
      return TwoFactorType.NONE; 
    String loginUserId = user.getUserId();
    String serverId = user.getServerId();
    //retrieve the 2FA setting of the user for that server_id
    ServerUserAccntTable tableAccount = new ServerUserAccntTable(serverId, loginUserId, loginUserId);
    // Replaces the table's default key columns, so the row is found by server, user and creator
    // together.
    tableAccount.clearPKFields();
    tableAccount.addPKFields("SERVER_ID", "USER_ID", "CREATE_BY");
    tableAccount.setRetrieveFields("USER_2FA_TYPE");
    
    // On failure the error is logged. isTwoFactorEnabled treats a null result as not enabled.
    return Database.queryValue(connection -> {
      tableAccount.retrieveByPk(connection);
      return TwoFactorType.fromCode(tableAccount.getStringValue("USER_2FA_TYPE"));
    }, failure -> logger.error("Cannot retrieve 2FA Type of the current user.", failure));
  }

  public static boolean isTwoFactorEnabled() {
    TwoFactorType twoFactorType = getCurrentTwoFactorType();
    // Only SMS counts; GoogleAuthenticator and NONE both give false.
    return twoFactorType != null && twoFactorType.isSms();
  }

}
