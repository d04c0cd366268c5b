/*
 * Maps each file-update mode to a fixed integer code and back again. `fromCode` scans the
 * constants in order and returns `NO_FILE_UPDATE` for any code it does not match, such as 7.
 */
package com.tortaro.anywherepad.meeting2;

/**
 * Modes of file updates, each with a numeric code.
 */
public enum FileUpdateMode {
  NO_FILE_UPDATE(0),
  FOR_FILE_UPDATE(1),
  FOR_FILE_DOWNLOAD(2);

  private int code;

  private FileUpdateMode(final int code) {
    this.code = code;
  }

  public int getCode() {
    return this.code;
  }

  public static FileUpdateMode fromCode(final int code) {
    for (final FileUpdateMode updateMode : values()) {
      if (updateMode.getCode() == code) {
        return updateMode;
      }
    }
    return NO_FILE_UPDATE;
  }
}
