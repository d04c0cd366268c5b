package com.tortaro.anywherepad.servlet;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.help.HelpKey;
import com.tortaro.anywherepad.network.RequestParams;

/**
 * Required parameters for querying for help information.
 * 
 */
public class LocalizedHelpParams extends RequestParams {
	private static final String KEY_LOCALE = "LOCALE";
	private static final String KEY_VERSION = "VERSION";
	
	/**
	 * Both constructors are private, so instances come only from the two factories.
	 */
	private LocalizedHelpParams(String locale, String version) {
		setValue(KEY_LOCALE, locale);
		setValue(KEY_VERSION, version);
	}
	
	private LocalizedHelpParams(HelpKey helpKey) {
		setValue(KEY_LOCALE, helpKey.getLocale());
		// The help key's topic goes under the VERSION key, so both factories fill the same two
		// request keys.
		setValue(KEY_VERSION, helpKey.getTopic());
	}
	
	/**
	 * Build a localized help parameter content for the current language preference.
	 */
	public static LocalizedHelpParams forCurrentLocale() {
		// Uses the locale's toString form, such as "en_US", with the app version text.
		return new LocalizedHelpParams(
			AppContext.getLocale().toString(),
			AppContext.getC4cAppVersionText());
	}
	
	/**
	 * Build a localized help content with the provided help key.
	 */
	public static LocalizedHelpParams fromLocaleVersion(HelpKey helpKey) {
		return new LocalizedHelpParams(helpKey);
	}
	
}
