/*
 * A separator whose orientation is forwarded unchanged to JSeparator.
 */
package com.tortaro.owlpad.ui;

import javax.swing.JSeparator;

public class PadSeparator extends JSeparator implements PadComponent {
	private static final long serialVersionUID = 7755174134041350482L;

	public PadSeparator(int orientation) {
		super(orientation);
	}
	
}
