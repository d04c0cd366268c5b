/*
 * Checked base of the survey errors here; every subclass must supply a message.
 */
package com.tortaro.feature.survey.exception;

public abstract class SurveyException extends Exception {

	private static final long serialVersionUID = -3323355526636513522L;

	protected SurveyException(String message) {
		super(message);
	}
	
}
