/*
 * Startup page choices, each with a stored code string and a display label.
 */
package com.tortaro.anywherepad.startup;

import com.tortaro.anywherepad.config.UiText;

public enum StartupPageOption {
  OPEN_FIRST_PAGE("0", UiText.PROFILE_OPEN_FIRST_PAGE),
  OPEN_LAST_VIEWED_PAGE("1", UiText.PROFILE_OPEN_LAST_VIEWED_PAGE),
  ASK_ME("2", UiText.PROFILE_ASK_ME);

  private final String code;
  private final UiText label;

  StartupPageOption(String code, UiText label) {
    this.code = code;
    this.label = label;
  }

  public UiText getLabel() { return label; }
  public String getCode() { return code; }

  /**
   * Calls equals on the constant's code, so a null or unknown code like "7" falls back to
   * OPEN_FIRST_PAGE instead of returning null.
   */
  public static StartupPageOption fromCode(String code) {
    for (StartupPageOption mode : values()) {
      if (mode.getCode().equals(code)) {return mode;}
    }

    return OPEN_FIRST_PAGE;
  }

}
