/*
 * Loads message bundles and keeps every one it returns, so that setDefaultLocale can move them all
 * to a new locale. A bundle given only a name uses the standard locale lookup. One given a base
 * name and suffix is named after the locale, and the most specific name is tried first.
 */
package com.tortaro.i18n;

import java.util.ArrayList;
import java.util.Locale;

public class MessageBundles {

  private static Locale defaultLocale = Locale.ENGLISH;
  private static final ArrayList<MessageBundle> bundles = new ArrayList<>();

  public static MessageBundle load(final String bundleName) {
    return load(bundleName, getDefaultLocale());
  }

  public static MessageBundle load(final String bundleName, final Locale locale) {
    return load(null, bundleName, locale);
  }

  public static MessageBundle load(final String baseName, final String suffix) {
    return load(baseName, suffix, getDefaultLocale());
  }

  public static MessageBundle load(
      final String baseName, final String suffix, final Locale locale) {
    MessageBundle bundle;
    // For example, base help, suffix Messages and locale fr_CA try help_fr_CAMessages, then
    // help_frMessages, then helpMessages. If the last lookup fails, that failure reaches the
    // caller.
    if (baseName == null || baseName.isEmpty()) {
      bundle = new MessageBundle(suffix, locale);
    } else {
      try {
        final StringBuilder specificName =
            new StringBuilder(baseName)
                .append("_")
                .append(locale.toString())
                .append(suffix);
        bundle = new MessageBundle(specificName.toString(), locale);
      } catch (Exception specificEx) {
        try {
          final StringBuilder nonSpecificName =
              new StringBuilder(baseName)
                  .append("_")
                  .append(locale.getLanguage())
                  .append(suffix);
          bundle = new MessageBundle(nonSpecificName.toString(), locale);
        } catch (Exception nonSpecificEx) {
          final StringBuilder defaultName = new StringBuilder(baseName).append(suffix);
          bundle = new MessageBundle(defaultName.toString(), locale);
        }
      }
      bundle.localeBase = baseName;
      bundle.localeSuffix = suffix;
    }
    // Every call adds to the list, including repeated loads of the same name.
    bundles.add(bundle);
    return bundle;
  }

  public static Locale getDefaultLocale() {
    return defaultLocale;
  }

  public static void setDefaultLocale(final Locale locale) {
    defaultLocale = locale;
    reloadAll(locale);
  }

  private static void reloadAll(Locale locale) {
    // Iterates over a copy because the load below adds to the live list while the loop runs.
    for (MessageBundle b : new ArrayList<>(bundles)) {
      if (b.localeBase == null) {
        b.reload(locale);
      } else {
        // A bundle named by locale is looked up again from its most specific name; the copy that
        // lookup keeps is dropped.
        MessageBundle found = load(b.localeBase, b.localeSuffix, locale);
        bundles.remove(found);
        b.reload(found);
      }
    }
  }

}
