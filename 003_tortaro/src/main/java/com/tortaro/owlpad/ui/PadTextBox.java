/*
 * Single-line text field that only tags JTextField as a PadComponent, with every constructor
 * forwarding its text, column count or document unchanged to Swing.
 */
package com.tortaro.owlpad.ui;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class PadTextBox extends JTextField implements PadComponent {
	private static final long serialVersionUID = -4560240347863306452L;
	public PadTextBox() {
		super();
	}
	public PadTextBox(String text) {
		super(text);
	}
	public PadTextBox(int columns) {
		super(columns);
	}
	public PadTextBox(String text, int columns) {
		super(text, columns);
	}
	public PadTextBox(Document doc, String text, int columns) {
		super(doc, text, columns);
	}	
	
}
