/*
 * Checked survey error that also carries the answer given to the failing row, readable through
 * getAnswer.
 */
package com.tortaro.feature.survey.exception;

import com.tortaro.survey.model.Answer;

public class AnswerRowException extends SurveyException {

	private static final long serialVersionUID = -7232072507580645395L;

	private final Answer answer;
	
	public AnswerRowException(Answer answer, String message) {
		super(message);
		this.answer = answer;
	}

	public Answer getAnswer() {
		return answer;
	}
	
}
