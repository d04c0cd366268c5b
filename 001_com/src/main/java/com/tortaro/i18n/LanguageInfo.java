package com.tortaro.i18n;

import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.LocaleUtils;

/**
 * Stores information about a supported language.
 */
public class LanguageInfo {

  private final String language;
  private final String localeCode;
  private final Locale locale;
  private final boolean rtl;
  private final boolean compressed;
  private final String font;

  /**
   * Load information using the properties.
   *
   * @param language language
   * @param localeCode locale code, converted into the {@link Locale}
   * @param rtl false for LTR languages, true for RTL languages
   * @param compressed whether the language is compressed
   * @param font font used by the app for this language
   */
  public LanguageInfo(
      final String language,
      final String localeCode,
      final boolean rtl,
      final boolean compressed,
      final String font) {
    this.language = language;
    this.localeCode = localeCode;
    // The locale is derived once here. LocaleUtils throws on a malformed code, so no instance
    // exists with an unparsable code. Example: "en_GB" gives language "en", country "GB".
    this.locale = LocaleUtils.toLocale(localeCode);
    this.rtl = rtl;
    this.compressed = compressed;
    this.font = font;
  }

  public String getLanguage() {
    return language;
  }

  public String getLocaleCode() {
    return localeCode;
  }

  public Locale getLocale() {
    return locale;
  }

  public boolean isRtl() {
    return rtl;
  }

  public boolean isCompressed() {
    return compressed;
  }

  /** Whether text of the language is measured a whole line at a time: the language's compressed flag. */
  public boolean usesComplexTextLayout() {
    return isCompressed();
  }

  public String getFont() {
    return font;
  }

  /**
   * Equality and hash use only the locale code, so two entries with the same code but a different
   * font or direction count as equal.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) { return true; }
    if (!(other instanceof LanguageInfo)) { return false; }
    final LanguageInfo that = (LanguageInfo) other;
    return Objects.equals(this.localeCode, that.localeCode);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.localeCode);
  }

}
