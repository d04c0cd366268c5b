package com.tortaro.owlpad.ui;

import javax.swing.plaf.basic.BasicListUI;

/**
 * The look of the client's lists (PadList): the basic list look, kept when the look and feel
 * changes, with no border of its own.
 */
public class PadListUI extends BasicListUI {

	@Override
	protected void installDefaults() {
		super.installDefaults();
		list.setBorder(null);
	}
}
