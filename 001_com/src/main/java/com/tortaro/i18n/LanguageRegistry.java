/*
 * Keeps the supported languages, keyed by locale code. They are loaded once, at construction, from
 * encrypted property files under resource/, decrypted with LocaleManager's key and init vector.
 * resolve picks the language: the user's saved preference, then the first line of a default_lang
 * file, then the en_GB entry.
 */
package com.tortaro.i18n;

import static com.tortaro.i18n.LogHolder.LOG;

import com.tortaro.app.ResourceLister;
import com.tortaro.crypto.AesDecryptingInputStream;
import com.tortaro.pad.prefs.UserPrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds all loaded properties.
 */
class LanguageRegistry {

  /**
   * Keyed by the locale property, so a later file with the same locale replaces an earlier one.
   */
  private final Map<String, LanguageInfo> languages = new HashMap<>();

  LanguageRegistry() {
    loadAll();
  }

  private void loadAll() {
    try {
      languages.clear();
      // Load all "extras" property files listed under resource/
      final String packager = "resource/";
      for (final String entry : ResourceLister.listEntries(LocaleManager.class, packager)) {
        // Only entries whose names start with extras are read. The leading slash makes the path
        // absolute on the classpath instead of relative to LocaleManager's package.
        if (entry.startsWith("extras")) {
          loadFile("/" + packager + entry);
        }
      }
    } catch (Exception e) {
      LOG.error("Unable to load all supported language.", e);
    }
  }

  private void loadFile(final String propertyPath) {
    try (final InputStream fileIS = new AesDecryptingInputStream(
        LocaleManager.class.getResourceAsStream(propertyPath),
        LocaleManager.getEncryptionKey(),
        LocaleManager.initVector)) {
      try (final InputStreamReader fileIR = new InputStreamReader(fileIS, "UTF-8")) {
        final Properties languageProperty = new Properties();
        languageProperty.load(fileIR);
        final String languageSpecificCode = languageProperty.getProperty("language");
        final String localeSpecificCode = languageProperty.getProperty("locale");
        // is_supported defaults to true, and is_rtl and is_compressed default to false. For
        // example, a file with only language=fr and locale=fr_FR is kept under fr_FR as a
        // left-to-right, uncompressed language with the default font.
        final boolean isSupported = Boolean.parseBoolean(languageProperty.getProperty("is_supported", Boolean.TRUE.toString()));
        final boolean isRTL = Boolean.parseBoolean(languageProperty.getProperty("is_rtl", Boolean.FALSE.toString()));
        final boolean isCompressed = Boolean.parseBoolean(languageProperty.getProperty("is_compressed", Boolean.FALSE.toString()));
        final String appFont = languageProperty.getProperty("app_font", "Segoe UI");

        // A file is skipped when it is marked unsupported or when either its language or its
        // locale is blank.
        if (isSupported && StringUtils.isNotBlank(languageSpecificCode) && StringUtils.isNotBlank(localeSpecificCode)) {
          final LanguageInfo linfo = new LanguageInfo(languageSpecificCode, localeSpecificCode, isRTL, isCompressed, appFont);
          languages.put(localeSpecificCode, linfo);
        }
      }
    } catch (Exception exception) {
      // A file that cannot be read or parsed is logged and skipped, and loading goes on with the
      // next one.
      LOG.error("Unable to read property file " + propertyPath, exception);
    }
  }

  private LanguageInfo getUserPreferredLocale() {
    return findByCode(UserPrefs.getInstance().getLanguage());
  }

  private LanguageInfo getDefaultLocaleFile() {
    // Last try to read default_lang file if possible
    try (final FileReader fileReader = new FileReader("default_lang")) {
      try (final BufferedReader reader = new BufferedReader(fileReader)) {
        return findByCode(reader.readLine());
      }
    } catch (Exception ignored) {
      LOG.warn("Unable to read default app locale", ignored);
      return null;
    }
  }

  private LanguageInfo findByCode(final String localeCode) {
    return languages.get(localeCode);
  }

  public List<LanguageInfo> getAll() {
    // Returns a fresh copy whose order follows the hash map and is not fixed.
    return new ArrayList<>(languages.values());
  }

  public LanguageInfo getFallback() {
    // Returns null if no en_GB file was loaded, and then resolve can return null too.
    return languages.get("en_GB");
  }

  final LanguageInfo resolve() {
    // 1 Search persisted
    final LanguageInfo pref = getUserPreferredLocale();
    if (pref != null) {
      LOG.debug(String.format("Using user_pref: %s as locale.", pref.getLocaleCode()));
      return pref;
    }

    // 2 Search default_lang
    final LanguageInfo info = getDefaultLocaleFile();
    if (info != null) {
      LOG.debug(String.format("Using default %s as locale.", info.getLocaleCode()));
      return info;
    }

    // 3 Fallback here is hard coded
    return getFallback();
  }

}
