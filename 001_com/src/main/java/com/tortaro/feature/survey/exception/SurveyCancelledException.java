/*
 * Checked survey error with a fixed message, for a survey submission that was cancelled.
 */
package com.tortaro.feature.survey.exception;

public class SurveyCancelledException extends SurveyException {

	private static final long serialVersionUID = 4811983235840406637L;

	public SurveyCancelledException() {
		super("Survey submission was cancelled.");
	}
	
}
