package com.tortaro.anywherepad.startup.panels;

import com.tortaro.anywherepad.config.UiText;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Each mode has two codes. The numeric code is stored in the user preference and used as the
 * dropdown position. The short code is what the system parameter holds.
 */
public enum AgendaSidebarMode {
  /**
   * Keep codes equal to declaration positions, because the panel selects by the parsed code.
   */
  ALWAYS_SHOW_ALL ("0", "S", UiText.PREFERENCES_AGENDA_AGENDA_SIDEBAR_ALWAYS_SHOW_ALL),
  EXPAND_TO_CURRENT_DOC ("1", "E", UiText.PREFERENCES_AGENDA_AGENDA_SIDEBAR_EXPAND_TO_CURRENT_DOC),
  ALWAYS_HIDE_ALL ("2", "H", UiText.PREFERENCES_AGENDA_AGENDA_SIDEBAR_ALWAYS_HIDE_ALL);

  private final String code;
  private final String shortCode;
  private final UiText label;

  AgendaSidebarMode (String code, String shortCode, UiText label) {
    this.code = code;
    this.shortCode = shortCode;
    this.label = label;
  }

  public String getCode() { return code; }

  /**
   * Get display label for this mode.
   *
   * @return display label
   */
  final UiText getLabel() { return label; }

  /**
   * Obtain a mode instance from a SysPar short code.
   *
   * @param shortCode
   *          short code as stored in the SysPar value
   *
   * @return corresponding mode instance, or <code>null</code> if no matches are found
   */
  public static AgendaSidebarMode fromShortCode(String shortCode) {
    // Matching is exact and case sensitive. A null or unmatched short code gives null.
    for (AgendaSidebarMode mode : values()) {
      if (StringUtils.equals(shortCode, mode.shortCode)) {
        return mode;
      }
    }
    return null;
  }

  /**
   * StringUtils.equals is null-safe, so a null code returns null instead of throwing.
   */
  public static AgendaSidebarMode fromCode(String code) {
    for (AgendaSidebarMode mode : values()) {
      if (StringUtils.equals(code, mode.code)) {
        return mode;
      }
    }
    return null;
  }
  
  /**
   * Enum constants are singletons, so equals here is an identity test.
   */
  public boolean isAlwaysShowAll() {
    return this.equals(AgendaSidebarMode.ALWAYS_SHOW_ALL);
  }

  public boolean isAlwaysHideAll() {
    return this.equals(AgendaSidebarMode.ALWAYS_HIDE_ALL);
  }

  public boolean isExpandToCurrentDoc() {

    return this.equals(AgendaSidebarMode.EXPAND_TO_CURRENT_DOC);
  }

}
