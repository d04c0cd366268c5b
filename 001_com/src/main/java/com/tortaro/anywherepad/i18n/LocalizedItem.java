/*
 * Base for per-language entries: subclasses supply the language code, and these helpers compare
 * it.
 */
package com.tortaro.anywherepad.i18n;

import com.tortaro.anywherepad.marker.Marker;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class LocalizedItem implements Marker {

	public abstract String getLang();

	/**
	 * A null language counts as empty, so matchesLang("") is true for it, while matchesLang(null)
	 * is false for every item.
	 */
	public boolean matchesLang(String lang) {
		return StringUtils.defaultString(getLang()).equals(lang);
	}

	/**
	 * A prefix test, so both "en" and "en_GB" count as English.
	 */
	public boolean isEnglish() {
		return StringUtils.defaultString(getLang()).startsWith(Locale.ENGLISH.getLanguage());
	}

}
