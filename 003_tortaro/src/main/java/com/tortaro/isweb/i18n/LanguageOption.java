/*
 * Keeps one process-wide default locale and a list of every ResourceBundle handed out.
 * setDefaultLocale stores the new locale and then asks each listed bundle to refresh, so bundles
 * already held by callers follow the change. Each getBundle call creates and lists a new bundle,
 * even for a base name already requested.
 */
package com.tortaro.isweb.i18n;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageOption {
	private static Locale defaultLocale = Locale.ENGLISH;

	private static final ArrayList<ResourceBundle> resourceBundles = new ArrayList<ResourceBundle>();

	public static ResourceBundle getBundle(String baseName) {
		return getBundle(baseName, getDefaultLocale());
	}

	/**
	 * Synchronized on the class, like refreshResourceBundles, so adding to the list never overlaps
	 * with iterating it.
	 */
	public static synchronized ResourceBundle getBundle(String baseName, Locale locale) {
		ResourceBundle resourceBundle = new ResourceBundle(baseName, locale);
		resourceBundles.add(resourceBundle);
		return resourceBundle;
	}

	public static Locale getDefaultLocale() {
		return defaultLocale;
	}

	public static void setDefaultLocale(Locale locale) {
		defaultLocale = locale;
		refreshResourceBundles(locale);
	}

	private static synchronized void refreshResourceBundles(Locale locale) {
		for (ResourceBundle bundle : resourceBundles) {
			bundle.refreshBundle(locale);
		}
	}

}
