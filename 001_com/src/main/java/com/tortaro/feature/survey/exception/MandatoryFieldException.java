/*
 * Survey error whose message names the question number of a mandatory row left without a value;
 * row must not be null.
 */
package com.tortaro.feature.survey.exception;

import com.tortaro.survey.form.RowPanel;

public class MandatoryFieldException extends SurveyException {

	private static final long serialVersionUID = -3940336922366143882L;

	public MandatoryFieldException(RowPanel row) {
		super("Row " + row.getQuestionNumber() + " is a MANDATORY FIELD. No value has been found, however");
	}

}
