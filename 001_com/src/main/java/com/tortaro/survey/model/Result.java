/*
 * Normalises the outcome of a server call into a code, a message and a success flag. It is built
 * either from an ErrorResponse, whose code string must parse as an int or Integer.parseInt throws,
 * or from a successful ResponseEnvelope.
 */
package com.tortaro.survey.model;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

public class Result {
	private int code;
	private boolean success;
	private String message;
	
	public Result(ErrorResponse error) {
		this.success = false;
		this.code = Integer.parseInt(error.getCode());
		this.message = error.getMessage();
	}
	
	public Result(ResponseEnvelope<Object> result) {
		this.success = true;
		this.code = result.getStatus();
		this.message = result.getMessage().getText();
	}
	
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
	
	public boolean isFailure() {
		return !success;
	}
	
	public boolean isSuccess() {
		return success;
	}
}
