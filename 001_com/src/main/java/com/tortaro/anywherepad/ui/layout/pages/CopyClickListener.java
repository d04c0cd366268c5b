/*
 * On mouse press, copies a row's note text to the clipboard and has the row register itself so its
 * owner shows the copy popup; the release event is consumed.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.ui.label.MoreLinkFigure;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class CopyClickListener extends MouseListener.Stub {

	final MoreLinkFigure text;
	final ItemRow row;

	CopyClickListener(ItemRow row, MoreLinkFigure text) {
		this.row = row;
		this.text = text;
	}

	public void mousePressed(MouseEvent event) {
		SwtUtils.copyToClipboard(text.getText());
		row.register();
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		me.consume();
	}
}
