/*
 * Drag handle for a PreviousFileHint: a press does nothing, and a click calls the hint's
 * createLabel.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.widgets.Composite;

class PreviousFileHintAction extends DragHandle {
	final PreviousFileHint hint;
	PreviousFileHintAction(PreviousFileHint hintLabel, Composite parent, Figure handle, Figure parentFig) {
		super(parent, handle, parentFig);
		hint = hintLabel;
	}

	@Override
	public void onPress() {
	}

	@Override
	public void onClick() {
		hint.createLabel();
	}
}
