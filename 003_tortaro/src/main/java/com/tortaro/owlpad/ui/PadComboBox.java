/*
 * A combo box whose tooltip text goes through ResourceUtils.getLabel; the constructors only
 * forward their arguments.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class PadComboBox extends JComboBox implements PadComponent {
	private static final long serialVersionUID = -6746224921418419967L;

	public PadComboBox() {
		super();
	}

	public PadComboBox(ComboBoxModel aModel) {
		super(aModel);
	}

	public PadComboBox(Object[] items) {
		super(items);
	}

	public PadComboBox(Vector<?> items) {
		super(items);
	}

	/**
	 * Unlike getText in the sibling classes, this resolves once when the tooltip is set, and the
	 * resolved string is what gets stored.
	 */
	@Override
	public void setToolTipText(String text) {
	    super.setToolTipText(ResourceUtils.getLabel(text));
	}
}
