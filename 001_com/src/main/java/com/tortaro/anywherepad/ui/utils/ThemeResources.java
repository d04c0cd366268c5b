/*
 * Loads, the first time the class is used, a display resource bundle for each image resolution and
 * for each resolution and caret controller pair, an English copy of each under a BASE_ prefix, and
 * one bundle per theme, then serves numbers and theme strings from them. Number lookups try the
 * bundle for the current resolution and caret suffix, then the one for the current resolution
 * alone; within each, a missing key in the localized bundle falls back to its English copy.
 * Bundles that cannot be found are skipped while loading, so their absence shows only when a value
 * is asked for.
 */
package com.tortaro.anywherepad.ui.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.i18n.MessageBundle;
import com.tortaro.i18n.MessageBundles;
import com.tortaro.ui.theme.CaretController;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.ImageResolution;
import com.tortaro.ui.theme.Theme;

/**
 * Utility for performing lookups of selected string resources.
 *
 * <p>Idea is to make it easy to adjust the string resource parameters, while providing fallback
 * resources when said resources are missing.
 *
 * <p>Resolution and caret controller specific resources are checked before falling back to the
 * resolution specific resources.
 */
public class ThemeResources {

  private static final Logger LOG = LoggerFactory.getLogger(ThemeResources.class);

  private static final String RESOURCE_PATH = "ui/resource";
  private static final String DISPLAY_PREFIX = "/display_";

  /**
   * Keyed by full bundle name, such as ui/resource/display_<res> or
   * ui/resource/display_<res>_<caret>, with English copies under BASE_ plus that name.
   */
  private static final Map<String, MessageBundle> bundles = new HashMap<>();
  private static final Map<String, MessageBundle> themeBundles = new HashMap<>();
  private static final String baseSpecificName;
  private static final String bundleName;
  private static final String baseBundleName;
  private static final String fallbackBundleName;
  private static final String THEMES_PATH = "/themes/";
  private static final String DEFAULT_THEME = "light";

  static {
    // This bundle is found only if getFolderSuffix() matches the getName() of a CaretController
    // used by loadAllBundles.
    bundleName =
        RESOURCE_PATH
            + DISPLAY_PREFIX
            + DisplayScale.getResolution().getName()
            + "_"
            + CaretController.getFolderSuffix();
    baseSpecificName =
        "BASE_" + RESOURCE_PATH + DISPLAY_PREFIX + DisplayScale.getResolution().getName() + "_" + CaretController.getFolderSuffix();
    baseBundleName =
        "BASE_" + RESOURCE_PATH + DISPLAY_PREFIX + DisplayScale.getResolution().getName();
    fallbackBundleName = RESOURCE_PATH + DISPLAY_PREFIX + DisplayScale.getResolution().getName();
    loadAllBundles();

    for (Theme theme : Theme.values()) {
      loadThemeBundle(theme.getName());
    }
  }

  public static void loadAllBundles() {
    for (ImageResolution res : ImageResolution.values()) {
      // load resource for each resolution
      loadBundle(res.getName(), "");
      loadEnglishBundle(res.getName(), "");
      // load resource for each resolution & type combination
      for (CaretController caretController : CaretController.values()) {
        loadBundle(res.getName() + "_", caretController.getName());
        loadEnglishBundle(res.getName() + "_", caretController.getName());
      }
    }
  }

  private static void loadBundle(String resourceId, String resourceIdSuffix) {
    String resource = DISPLAY_PREFIX + resourceId + resourceIdSuffix;
    String bundleName = RESOURCE_PATH + resource;
    try {
      bundles.put(bundleName, MessageBundles.load(RESOURCE_PATH, resource));
    } catch (MissingResourceException ex) {
      // Resource bundle does not exist.
    }
  }

  private static void loadThemeBundle(String theme) {
    String bundle = RESOURCE_PATH + THEMES_PATH + theme;
    try {
      themeBundles.put(theme, MessageBundles.load(bundle));
    } catch (MissingResourceException ex) {
      // Resource bundle does not exist.
    }
  }

  public static int getInt(String name) {
    if (bundles.containsKey(bundleName)) {
      try {
        return lookupInt(bundleName, name);
      } catch (Exception e) {
        LOG.debug("Unable to find resource key " + name + " on bundle " + bundleName);
      }
    }
    // Any failure above, a missing key or a value that does not parse, is logged at debug and
    // retried on the resolution bundle; failures there propagate to the caller.
    return lookupInt(fallbackBundleName, name);
  }

  public static float getFloat(String name) {
    if (bundles.containsKey(bundleName)) {
      try {
        return lookupFloat(bundleName, name);
      } catch (Exception e) {
        LOG.debug("Unable to find resource key " + name + " on bundle " + bundleName);
      }
    }
    return lookupFloat(fallbackBundleName, name);
  }

  public static String getThemeValue(String key) {
    String value;
    try {
      // Any exception, such as a missing theme bundle or key, falls back to the light theme; if
      // that fails too, the exception propagates.
      value = themeBundles.get(AppContext.getThemeName()).getMessage(key);
    } catch (Exception e) {
      LOG.debug("Unable to find key " + key + " for theme " + AppContext.getThemeName());
      value = themeBundles.get(DEFAULT_THEME).getMessage(key);
    }
    return value;
  }

  private static void loadEnglishBundle(String resourceId, String resourceIdSuffix) {
    String resource = DISPLAY_PREFIX + resourceId + resourceIdSuffix;
    String bundleName = "BASE_" + RESOURCE_PATH + resource;
    try {
      bundles.put(bundleName, MessageBundles.load(RESOURCE_PATH, resource, Locale.ENGLISH));
    } catch (MissingResourceException ex) {
      // Resource bundle does not exist.
    }
  }

  private static String lookupString(String resource, String key) {
    try {
      // A missing bundle or key falls through to the English copy; if that copy was not loaded,
      // bundles.get returns null and a NullPointerException propagates.
      return bundles.get(resource).getMessage(key);
    } catch (Exception x) {
      return bundles.get("BASE_" + resource).getMessage(key);
    }
  }

  private static int lookupInt(String resource, String key) {
    // NumberFormatException propagates for a value that is not an integer.
    return Integer.parseInt(lookupString(resource, key));
  }

  private static float lookupFloat(String resource, String key) {
    return Float.parseFloat(lookupString(resource, key));
  }
}
