/*
 * LabeledComposite base for toolbar items; the redraw override only passes the call on to the
 * superclass.
 */
package com.tortaro.anywherepad.ui.toolbar;

import org.eclipse.swt.widgets.Composite;

public class ToolbarBase extends LabeledComposite {

	public ToolbarBase(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void redraw() {
		super.redraw();
	}
}
