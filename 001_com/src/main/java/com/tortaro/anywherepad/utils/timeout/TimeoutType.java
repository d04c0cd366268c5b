/*
 * Timeout kinds that TimeoutTask switches on to choose its action.
 */
package com.tortaro.anywherepad.utils.timeout;

public enum TimeoutType {

   CHANGE_PASSWORD_TIMEOUT;
}
