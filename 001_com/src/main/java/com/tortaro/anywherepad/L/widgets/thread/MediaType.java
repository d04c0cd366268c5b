/*
 * Classifies a MIME type string by substring match.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.apache.commons.lang3.StringUtils;

public enum MediaType {
  AUDIO("audio"),
  UNSUPPORTED_TYPE("");

  private String keyword;

  /**
   * The first constant in declaration order whose keyword occurs in type wins, so "audio/mpeg"
   * gives AUDIO. Null, empty or any other input gives UNSUPPORTED_TYPE.
   */
  public static MediaType fromMimeType(String type) {
    if (!StringUtils.isEmpty(type)) {
      for (MediaType mediaType : MediaType.values()) {
        if (type.contains(mediaType.getKeyword())) {
          return mediaType;
        }
      }
    }

    return UNSUPPORTED_TYPE;
  }

  public boolean isUnsupported() {
    return equals(UNSUPPORTED_TYPE);
  }

  public boolean isAudio() {
    return equals(AUDIO);
  }

  private MediaType(String keyword) {
    this.keyword = keyword;
  }

  public String getKeyword() {
    return keyword;
  }
}
