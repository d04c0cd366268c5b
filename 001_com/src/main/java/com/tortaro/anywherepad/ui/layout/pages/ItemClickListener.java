/*
 * On mouse press over a header label, moves keyboard focus to the owning item's minutes editor.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ItemClickListener extends MouseListener.Stub {

	final ItemFigure owner;

	ItemClickListener(ItemFigure owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent me) {
		owner.focusEditor();
	}
}
