/*
 * Checked survey error with a fixed message, for a response from the portal judged invalid.
 */
package com.tortaro.feature.survey.exception;

public class InvalidResponseException extends SurveyException {

	private static final long serialVersionUID = -5187226284876468053L;

	public InvalidResponseException() {
		super("Found an invalid response from the portal.");
	}
	
}
