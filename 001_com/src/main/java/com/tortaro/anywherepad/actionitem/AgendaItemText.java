/*
 * An action item whose message is the element's own text (@Text) rather than a subj element;
 * AgendaItem.toTextItem builds one, and getMessage and setMessage read and write that text.
 */
package com.tortaro.anywherepad.actionitem;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "ai", strict = false)
public class AgendaItemText extends AgendaActionItem implements Serializable {

	private static final long serialVersionUID = -1319861919073018422L;
	
	@Text(required = false)
	private String text;

	public AgendaItemText() {
		super();
	}

	@Override
	public String getMessage() {
		return text;
	}

	@Override
	public void setMessage(String text) {
		this.text = text;
	}
}
