/*
 * A check box whose getText passes the stored text through ResourceUtils.getLabel on every read.
 * Each constructor only forwards its arguments.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class PadCheckBox extends JCheckBox implements PadComponent {
	private static final long serialVersionUID = -4776461549088449981L;

	public PadCheckBox() {
		super();
	}

	public PadCheckBox(Icon icon) {
		super(icon);
	}

	public PadCheckBox(String text) {
		super(text);
	}

	public PadCheckBox(Action a) {
		super(a);
	}

	public PadCheckBox(Icon icon, boolean selected) {
		super(icon, selected);
	}

	public PadCheckBox(String text, boolean selected) {
		super(text, selected);
	}

	public PadCheckBox(String text, Icon icon) {
		super(text, icon);
	}

	public PadCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}
	
	/**
	 * Resolving on read means setText stores the raw value, and anything that calls getText,
	 * painting included, sees the resolved label.
	 */
	@Override
	public String getText() {
	    return ResourceUtils.getLabel(super.getText());
	}
}
