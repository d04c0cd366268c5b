/*
 * Error result built either by ErrorDigester from an ERROR element or directly through the code
 * and message constructor. Code and message can also arrive from parsing, and extra attributes
 * land in the parameter map through AttributeRule. buildNotifications maps conversion error codes
 * to a pair of bound labels for a meeting model, while toStatusMessage wraps the raw code and
 * message.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.richtext.Label2;
import com.tortaro.richtext.PlainLabel;

import java.util.HashMap;
import java.util.Map;

public class ErrorResponse implements Marker {
	public static final String GENERIC_ERROR_CODE = "C001";
	public static final String SYSTEM_ERROR_CODE = "C002";

	// Conversion error codes
	public static final String CONVERSION_FAILED_CODE = "18309";
	public static final String CONVERSION_FAILED_LEGACY_CODE = "17035";
	public static final String CONVERSION_FAILED_SHORT_CODE = "550";
	public static final String CONVERSION_PENDING_CODE = "18310";
	public static final String CONVERSION_PENDING_LEGACY_CODE = "17036";
	public static final String CONVERSION_PENDING_SHORT_CODE = "551";

    /**
     * Becomes true only through fail; setCode and setMessage leave it unchanged, so a response
     * filled only by the digester reports false.
     */
    protected boolean error;
    protected String code = "";
    protected String message = "";

	private String status = "";

    /**
     * Holds the attributes copied by AttributeRule; a repeated key keeps the last value.
     */
    private Map<String, String> parameters;

    public ErrorResponse() {
		super();
    	error = false;
		this.parameters = new HashMap<String, String>();
    }
    
    public ErrorResponse(String code, String message) {
		super();
    	// fail writes only error, code and message, so running it before the map is created is
    	// harmless.
    	fail(code, message);
		this.parameters = new HashMap<String, String>();
    }

    public boolean isError() {
    	return error;
    }
    
    public String getCode() {
    	return code;
    }
    
    public String getMessage() {
    	return message;
    }

    public void fail(String code, String message) {
    	error = true;
    	this.code = code;
    	this.message = message;
    }
    
    public void setCode(String code) {
    	this.code = code;
    }
    
    /**
     * The int overload stores the decimal text, e.g. 550 becomes "550", equal to
     * CONVERSION_FAILED_SHORT_CODE.
     */
    public void setCode(int code) {
    	this.code = String.valueOf(code);
    }
    
    public void setMessage(String message) {
    	this.message = message;
    }
    
    // Strips the leading text that ends with "]" followed by the whitespace token.
    public String getCleanMessage() {
    	if (message == null)
    		return message;

    	// The cut skips i+2 characters, so it drops exactly the bracket and a one-character token;
    	// with such a token, "[E1] x" gives i=3 and returns "x". A marker at index 0 is kept
    	// because i must be positive.
    	int i = message.indexOf("]" + AppConstants.WHITESPACE_TOKEN);
    	if (i > 0)
    		return message.substring(i + 2);
    	else
    		return message;
    }

    public void putParameter(String key, String value) {
    	this.parameters.put(key, value);
    }
    
    public String getParameter(String key) {
    	return this.parameters.get(key);
    }
    
	// Returns the message first, then the title; null for codes that are not conversion errors.
	public Label2[] buildNotifications(MeetingType2 model) {
		String code = getCode();

		Label2 title, message;

		// Switching on a null code throws NullPointerException, so code must not have been set to
		// null.
		switch (code) {
		case ErrorResponse.CONVERSION_FAILED_SHORT_CODE:
		case ErrorResponse.CONVERSION_FAILED_LEGACY_CODE:
		case ErrorResponse.CONVERSION_FAILED_CODE:
			// Both labels are bound to the model's proper name and record name, and the message
			// also gets the owner.
			title = MessageKey.CONVERSION_FAILED_TITLE.bindLegacy(model.getProperName(), model.getRecordName());
			message = MessageKey.CONVERSION_FAILED_MESSAGE.bindLegacy(model.getProperName(), model.getRecordName(),
					model.getOwner());
			break;
		case ErrorResponse.CONVERSION_PENDING_SHORT_CODE:
		case ErrorResponse.CONVERSION_PENDING_LEGACY_CODE:
		case ErrorResponse.CONVERSION_PENDING_CODE:
			title = MessageKey.CONVERSION_PENDING_TITLE.bindLegacy(model.getProperName(), model.getRecordName());
			message = MessageKey.CONVERSION_PENDING_MESSAGE.bindLegacy(model.getProperName(), model.getRecordName(),
					model.getOwner());
			break;
		default:
			return null;
		}
		return new Label2[] {message, title};
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Wraps the current code and message as they are, without cleaning the message.
	 */
	public Label2 toStatusMessage() {
		return new PlainLabel(code, message);
	}
}
