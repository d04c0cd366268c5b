/*
 * Five kinds of synchronisation operation; the constants carry no data.
 */
package com.tortaro.anywherepad.resolution;

public enum SyncOperation {
  INSERT,
  UPDATE,
  DELETE,
  CALL_FOR_VOTE,
  REDIRECT_ONLY;
}
