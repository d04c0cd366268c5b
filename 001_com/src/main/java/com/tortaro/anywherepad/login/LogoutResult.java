/*
 * Says whether a logout succeeded or failed, as two constants.
 */
package com.tortaro.anywherepad.login;

public enum LogoutResult {
  LOGOUT_SUCCESS,
  LOGOUT_FAILED;

}
