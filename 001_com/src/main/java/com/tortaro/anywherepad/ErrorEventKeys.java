/*
 * Holds the key that ErrorEventData writes under and GenericErrorEventHandler reads.
 */
package com.tortaro.anywherepad;

public class ErrorEventKeys {
	
	public static final String ERROR_MESSAGE_KEY = "errorMessage";

}
