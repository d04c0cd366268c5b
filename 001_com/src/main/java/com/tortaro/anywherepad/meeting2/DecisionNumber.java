/*
 * Holds the text content of a DECISION_NO XML element for Simple XML binding, with strict=false so
 * unknown content is skipped when reading.
 */
package com.tortaro.anywherepad.meeting2;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name="DECISION_NO", strict=false)
public class DecisionNumber implements Serializable {
	
	private static final long serialVersionUID = -5787326327216371561L;
	
	/**
	 * Optional text, so an empty element leaves this null.
	 */
	@Text(required=false)
	private String text;
	
	public String getText() {
		return this.text;
	}
	
	public void setText(final String text) {
		this.text = text;
	}
}
