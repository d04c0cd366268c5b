/*
 * Holds a language code and a title; its bean setters let the set-properties rule in I18nRuleSet
 * fill it from i18n element attributes.
 */
package com.tortaro.anywherepad.i18n;

public class LocalizedText extends LocalizedItem {

	private String lang;

	private String title;

	@Override
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
