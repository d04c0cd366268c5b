/*
 * Answer-carrying survey error with a fixed message, for an answer to a signature row that holds
 * no valid signature.
 */
package com.tortaro.feature.survey.exception;

import com.tortaro.survey.model.Answer;

public class InvalidSignatureException extends AnswerRowException {

	private static final long serialVersionUID = -1962315418430436528L;

	public InvalidSignatureException(Answer answer) {
		super(answer, "Passed answer to signature row does not contain a valid signature");
	}

}
