/*
 * Holds the code attribute and body text of a server message, and strips a leading bracketed tag
 * from the text for display.
 */
package com.tortaro.anywherepad.xml;

import com.tortaro.anywherepad.config.AppConstants;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Response message object
 */
@Root(name = "message", strict = false)
public class ResponseMessage implements Serializable {

    /**
     * Generated Serial version id.
     */
    private static final long serialVersionUID = -6821613110521423847L;

    /** Code attribute of the message. */
    @Attribute(name = "code", required = false)
    private String code;

    /** Message to be displayed. */
    @Text(required = false)
    private String text;

    public String getCode() {
	return code;
    }

    public void setCode(String code) {
	this.code = code;
    }

    public String getText() {
	return text;
    }

    public void setText(String text) {
	this.text = text;
    }

    public String getDisplayText() {

	if (text == null) {
	    return text;
	}

	// The text returned starts two characters after the closing bracket. If WHITESPACE_TOKEN is a
	// single space, "[E1] Failed" gives "Failed". A match at index 0, or no match, returns the
	// text unchanged.
	final int indexOf = text.indexOf("]" + AppConstants.WHITESPACE_TOKEN);
	if (indexOf > 0) {
	    return text.substring(indexOf + 2);
	}

	return text;
    }

}
