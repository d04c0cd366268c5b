/*
 * Wraps a java.util.ResourceBundle loaded through Utf8ResourceBundle by base name. LanguageOption
 * calls refreshBundle when the default locale changes, which reloads it by that base name alone.
 */
package com.tortaro.isweb.i18n;

import java.util.Locale;

public final class ResourceBundle {

	private static final ClassLoader PROPERTY_CLASSLOADER = new PropertyResourceClassLoader();

	private String baseName;

	private java.util.ResourceBundle bundle;

	ResourceBundle(String baseName, Locale locale) {
		this.baseName = baseName;
		refreshBundle(locale);

	}

	void refreshBundle(Locale locale) {
		bundle = Utf8ResourceBundle.getBundle(baseName);
	}

	public String getString(String key) {
		// A missing key throws MissingResourceException from the wrapped bundle.
		return bundle.getString(key);
	}

}
