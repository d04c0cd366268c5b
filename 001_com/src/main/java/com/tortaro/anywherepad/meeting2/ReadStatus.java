/*
 * Enumerates document read states with integer codes 0 to 2. `fromCode` scans the constants and
 * treats any unknown code, such as 9, as `UNREAD`.
 */
package com.tortaro.anywherepad.meeting2;

/**
 * Enumeration of document read statuses.
 */
public enum ReadStatus {
  UNREAD(0), READ(1), NEW(2);

  private int code;

  ReadStatus(final int code) {
    this.code = code;
  }

  public int getCode() {
    return this.code;
  }

  public static ReadStatus fromCode(final int code) {
    for (final ReadStatus readStatus : values()) {
      if (readStatus.getCode() == code) {
        return readStatus;
      }
    }
    return UNREAD;
  }

}
