/*
 * A popup menu whose stored label is treated as a key and looked up through ResourceUtils.getLabel
 * each time getLabel() is read.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.JPopupMenu;

public class PadPopupMenu extends JPopupMenu implements PadComponent {
	private static final long serialVersionUID = 333287995147063341L;

	public PadPopupMenu() {
		super();
	}

	public PadPopupMenu(String label) {
		super(label);
	}

	@Override
	public String getLabel() {
		return ResourceUtils.getLabel(super.getLabel());
	}
	
}
