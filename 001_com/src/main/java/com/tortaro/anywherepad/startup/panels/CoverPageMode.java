package com.tortaro.anywherepad.startup.panels;

import com.tortaro.anywherepad.config.UiText;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Cover page modes with a numeric preference code and a Y or N system parameter short code.
 */
public enum CoverPageMode {
  /**
   * Codes must stay equal to declaration positions, because the panel selects by the parsed code.
   */
  ALWAYS_SHOW_ALL ("0", "Y", UiText.PREFERENCES_AGENDA_COVER_PAGE_ALWAYS_SHOW_ALL),
  ALWAYS_HIDE_ALL ("1", "N", UiText.PREFERENCES_AGENDA_COVER_PAGE_ALWAYS_HIDE_ALL);

  private final String code;
  private final String shortCode;
  private final UiText label;

  CoverPageMode (String code, String shortCode, UiText label) {
    this.code = code;
    this.shortCode = shortCode;
    this.label = label;
  }

  public String getCode() { return code; }

  final UiText getLabel() { return label; }

  /**
   * Obtain a mode instance from a SysPar short code.
   *
   * @param shortCode
   *          short code as stored in the SysPar value
   *
   * @return corresponding mode instance, or <code>null</code> if no matches are found
   */
  public static CoverPageMode fromShortCode(String shortCode) {
    // Exact, case sensitive match. Lowercase y or n returns null.
    for (CoverPageMode mode : values()) {
      if (StringUtils.equals(shortCode, mode.shortCode)) {
        return mode;
      }
    }
    return null;
  }

  /**
   * Returns null for unknown or null codes, so callers must check before use.
   */
  public static CoverPageMode fromCode(String code) {
    for (CoverPageMode mode : values()) {
      if (StringUtils.equals(code, mode.code)) {
        return mode;
      }
    }
    return null;
  }

  public boolean isAlwaysShowAll() {
    return this.equals(CoverPageMode.ALWAYS_SHOW_ALL);
  }

  public boolean isAlwaysHideAll() {
    return this.equals(CoverPageMode.ALWAYS_HIDE_ALL);
  }

}
