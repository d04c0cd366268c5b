/*
 * Swing EventListenerList subclass adding only a serialVersionUID and a no-argument constructor.
 */
package com.tortaro.owlpad.event;

import javax.swing.event.EventListenerList;

public class PadEventListenerList extends EventListenerList {

	private static final long serialVersionUID = 8650370716993373815L;

	public PadEventListenerList() {
		super();
	}
}
