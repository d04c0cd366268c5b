/*
 * Two error categories, general and network, with no attached data.
 */
package com.tortaro.anywherepad.resolution;

public enum ErrorCategory {
  GENERAL,
  NETWORK;
}
