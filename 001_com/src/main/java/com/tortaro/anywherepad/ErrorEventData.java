/*
 * Stores one error message under ERROR_MESSAGE_KEY, where GenericErrorEventHandler reads it back.
 */
package com.tortaro.anywherepad;

import com.tortaro.azelf.event.data.EventData;

public class ErrorEventData extends EventData {

	private static final long serialVersionUID = -5168707896105256143L;
	
	public ErrorEventData(String errorMessage) {
		set(ErrorEventKeys.ERROR_MESSAGE_KEY, errorMessage);
	}
}
