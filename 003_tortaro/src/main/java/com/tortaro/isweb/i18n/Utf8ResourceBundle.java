package com.tortaro.isweb.i18n;

/**
 * Loads the label and message bundles (UTF-8 .properties files) for the current language.
 */
final class Utf8ResourceBundle {
	private static final ClassLoader LOADER = new PropertyResourceClassLoader();

	private Utf8ResourceBundle() {
	}

	static java.util.ResourceBundle getBundle(String baseName) {
		return java.util.ResourceBundle.getBundle(baseName, LanguageOption.getDefaultLocale(), LOADER);
	}
}
