/*
 * Two scopes for language categorisation, with a lenient lookup by name.
 */
package com.tortaro.anywherepad.i18n;

/**
 * Scope of language categorisation.
 */
public enum LangScope {
	ALL_LANG,
	APP_UI;

	/**
	 * Matching ignores case, so "app_ui" gives APP_UI; a null or unknown name falls back to
	 * ALL_LANG.
	 */
	public static LangScope fromName(String name) {
		for (LangScope value : values()) {
			if (value.name().equalsIgnoreCase(name)) {
				return value;
			}
		}
		return ALL_LANG;
	}

	public boolean isAllLang() {
		return ALL_LANG.equals(this);
	}

	public boolean isAppUi() {
		return APP_UI.equals(this);
	}
}
