/*
 * Carries a request to the viewer as a type code and one payload value, rather than an old and new
 * pair.
 */
package com.tortaro.owlpad.event.viewer.functionality;

import com.tortaro.owlpad.event.viewer.ViewerEvent;

public class ViewerFunctionalityEvent extends ViewerEvent {

	private static final long serialVersionUID = 5535177573904317098L;

	/**
	 * The only type code declared here. The type of the payload value is left to the sender and
	 * the receiver.
	 */
	public static final int CHANGE_MODE_TO = 1;

	private final Object value;

	public ViewerFunctionalityEvent(Object source, int type, Object value) {
		super(source, type);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
