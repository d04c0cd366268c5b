package com.tortaro.anywherepad.meeting;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * This class defines the various type of views like meeting,video,none.
 * </p>
 */
public enum ViewType {

MEETING, VIDEO, NONE;

  public boolean isMeeting() {
    return MEETING.equals(this);
  }

  public boolean isVideo() {
    return VIDEO.equals(this);
  }

  public boolean isNone() {
    return NONE.equals(this);
  }

  /**
   * Maps "M" to MEETING and "V" to VIDEO. Null, any other code and lower-case variants all give
   * NONE.
   */
  public static ViewType fromCode(String type) {
    if (StringUtils.equals(type, "M")) {
      return MEETING;
    } else if (StringUtils.equals(type, "V")) {
      return VIDEO;
    } else {
      return NONE;
    }
  }
}
