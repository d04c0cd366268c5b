/*
 * Popup menu whose getLabel passes the stored label through ResourceUtils.getLabel on each call,
 * so the label can be a resource key.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;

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
