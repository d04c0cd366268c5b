/*
 * Tells whether a login was made automatically or manually.
 */
package com.tortaro.anywherepad.login;

enum LoginType {
  AUTOMATIC, MANUAL
}
