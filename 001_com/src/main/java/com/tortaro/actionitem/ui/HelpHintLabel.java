/*
 * Clickable header icon of ActionItemsView that opens or hides the action-item help popover. It
 * has a normal and a highlighted image, a hand cursor and right alignment, and a
 * HelpHintClickListener handles its clicks.
 */
package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.widgets.StateLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

class HelpHintLabel
		extends StateLabel
		implements ActionItemMarker {

	final ActionItemsView owner;

	public HelpHintLabel(ActionItemsView owner, Composite parent, int style) {
		super(parent, style);
		this.owner = owner;
		setImages(ActionItemsView.HELP_HINT_ICON, null, ActionItemsView.HELP_HINT_HIGHLIGHTED_ICON);
		setLayoutData(SwtUiUtils.createGridData(SWT.DEFAULT, SWT.DEFAULT, true, true));
		setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		setAlignment(SWT.RIGHT);
		setRightMargin(9);
		// Clicks reach ActionItemsView through this listener, which uses isHighlighted to choose
		// between showing and hiding the popover.
		addMouseListener(new HelpHintClickListener(this, owner));
	}
}
