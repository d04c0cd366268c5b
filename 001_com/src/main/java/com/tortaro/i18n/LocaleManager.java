/*
 * Static entry point for localization: it lazily builds one LanguageRegistry and asks it for the
 * current or available languages. It also holds the key and init vector that the registry uses to
 * decrypt language files. Both must be set before the first getCurrent or getAvailable call,
 * because the registry reads them only while it is being built.
 */
package com.tortaro.i18n;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * App related localization information.
 */
public class LocaleManager {

  private static LanguageRegistry store;

  private static final String KEY_LANGUAGE = "language";
  private static final String KEY_LOCALE = "locale";
  private static final String KEY_IS_SUPPORTED = "is_supported";
  private static final String KEY_IS_RTL = "is_rtl";
  private static final String KEY_IS_COMPRESSED = "is_compressed";
  private static final String KEY_APP_FONT = "app_font";

  private LocaleManager() {
    // Static only
  }

  /**
   * Synchronized, so concurrent first callers share one registry; it is never rebuilt afterwards.
   */
  private synchronized static LanguageRegistry getStore() {
    if (store == null) {
      store = new LanguageRegistry();
    }
    return store;
  }

  public static LanguageInfo getCurrent() {
    // Resolves on every call, so a changed user preference takes effect without reloading.
    return getStore().resolve();
  }

  public static List<LanguageInfo> getAvailable() {
    return getStore().getAll();
  }

  private static String encryptionKey;
  static String initVector;

  static String getEncryptionKey() {
    return encryptionKey;
  }

  /**
   * Throws {@link RuntimeException} if key has already been set.
   */
  public static synchronized void setEncryptionKey(final String encryptionKey) {
    // A null or empty key does not count as set, so it can still be replaced.
    if (StringUtils.isEmpty(LocaleManager.encryptionKey)) {
      LocaleManager.encryptionKey = encryptionKey;
    } else {
      throw new RuntimeException("Encryption key already set.");
    }
  }

  public static synchronized void setInitVector(String initVector) {
    if (StringUtils.isEmpty(LocaleManager.initVector)) {
      LocaleManager.initVector = initVector;
    } else {
      throw new RuntimeException("Init vector already set.");
    }
  }

}
