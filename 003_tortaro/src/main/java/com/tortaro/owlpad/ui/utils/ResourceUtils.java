package com.tortaro.owlpad.ui.utils;

import com.tortaro.isweb.i18n.LanguageOption;
import com.tortaro.isweb.i18n.ResourceBundle;

import java.text.MessageFormat;
import java.util.MissingResourceException;

public final class ResourceUtils {

	
	/**
	 * Returns the label resource keyed by the specified <code>key</code>.
	 * @param key Key used identify the resource.
	 * @param arguments Optional arguments.
	 */
	public static String getLabel( String key, Object... arguments ) {
		try {
			// A missing key returns the key itself so the gap is visible in the UI; a null key or
			// a null bundle gives an empty string.
			String msg = labels.getString( key );
			
			// Without arguments the text is returned raw, so quotes and braces in it are not
			// treated as MessageFormat patterns.
			if ( arguments != null && arguments.length > 0 ) {
				msg = MessageFormat.format( msg, arguments );
			}
			
			return msg;
		} catch ( MissingResourceException e ) {
			return key;
		} catch ( NullPointerException e ) {
			return "";
		}
	}
	
	/**
	 * Returns the message resource keyed by the specified <code>key</code>.
	 * @param key Key used identify the resource.
	 * @param arguments Optional arguments.
	 */
	public static String getMessage( String key, Object... arguments ) {
		try {
			// Same fallback rules as getLabel, but read from the messages bundle.
			String msg = messages.getString( key );
			
			if ( arguments != null && arguments.length > 0 ) {
				msg = MessageFormat.format( msg, arguments );
			}
			
			return msg;
		} catch ( MissingResourceException e ) {
			return key;
		} catch ( NullPointerException e ) {
			return "";
		}
	}
	
	private ResourceUtils() { }
	
	
	// static members
	private static ResourceBundle labels = LanguageOption.getBundle( "resource/labels" );
	private static ResourceBundle messages = LanguageOption.getBundle( "resource/messages" );
	
}
