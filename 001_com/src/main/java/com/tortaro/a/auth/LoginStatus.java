package com.tortaro.a.auth;

/**
 * Possible states for user sign in and server used in offline mode.
 *
 */
public enum LoginStatus {
  
  /**
   * User is online
   */
  ONLINE,

  /**
   * user is offline
   */
  OFFLINE,

  /**
   * no user is logged in
   */
  NOT_LOGGED_IN;

  public boolean isOffline() {
    // True only for OFFLINE; NOT_LOGGED_IN is not treated as offline.
    return equals(LoginStatus.OFFLINE);
  }

  public boolean isOfflineMode() {
    // Same test as isOffline.
    return equals(LoginStatus.OFFLINE);
  }
  
  public boolean isNotLoggedIn() {
	  return equals(LoginStatus.NOT_LOGGED_IN);
  }
}
