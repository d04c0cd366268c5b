/*
 * Looks up localized text in two bundles, labels and messages, loaded once when the class
 * initializes, and passes it through MessageFormat only when arguments are given. Numeric theme
 * values come from ThemeResources, and a parse failure is rethrown with the key in its message.
 */
package com.tortaro.anywherepad.ui.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import com.tortaro.i18n.MessageBundle;
import com.tortaro.i18n.MessageBundles;

public final class Messages {

	static MessageBundle labels = MessageBundles.load( "resource/labels");
	static MessageBundle messages = MessageBundles.load( "resource/messages");

	public static String getLabel( String key, Object... arguments) {
		// A missing key returns the key itself, and a NullPointerException during lookup returns
		// an empty string.
		String label = "";
		try {
			label = Messages.labels.getMessage( key);
			
			if( null != arguments && 0 < arguments.length) {
				// Doubling single quotes makes MessageFormat print them literally: "It's {0}"
				// becomes "It''s {0}" and formats to "It's 5" for argument 5. Text without
				// arguments keeps its quotes as stored.
				label = label.replace( "'", "''");
				return MessageFormat.format( label, arguments);
			}
		} catch( MissingResourceException missingResource) {
			label = key;
		} catch( NullPointerException unloaded) {
			label = "";
		}
		return label;
	}

	public static String getMessage( String key, Object... arguments) {
		String message = "";
		try {
			message = Messages.messages.getMessage( key);
			
			if( null != arguments && 0 < arguments.length) {
				message = message.replace( "'", "''");
				return MessageFormat.format( message, arguments);
			}
		} catch( MissingResourceException missingResource) {
			message = key;
		} catch( NullPointerException unloaded) {
			message = "";
		}
		return message;
	}
	
	public static int getIntValue( String key) {
		try {
			return ThemeResources.getInt( key);
		} catch (NumberFormatException nfe) {
			// The new exception names the key but does not chain the original one.
			throw new NumberFormatException(
					"Could not parse value for given key: " + key);
		}
	}
	
	public static float getFloatValue( String key) {
		try {
			return ThemeResources.getFloat( key);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException(
					"Could not parse value for given key: " + key);
		}
	}
	
	/** The numeric theme value of the key, as {@link #getFloatValue(String)} reads it. */
	public static double getDouble( String key) {
		// The float is widened, so the result carries only float precision.
		return getFloatValue( key);
	}
	
	private Messages() {
	}

}
