/*
 * Keeps a row's signature editor in view while typing: every key press asks the owning form to
 * move its view origin to the editor's top edge and height.
 */
package com.tortaro.survey.form;

import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;

import com.tortaro.anywherepad.ui.label.editor.EditorFigure;

class PanelKeyListener extends KeyListener.Stub {
	
	final RowPanel row;
	final EditorFigure signature;

	PanelKeyListener(RowPanel row, EditorFigure signature) {
		this.row = row;
		this.signature = signature;
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		row.getOwner().setViewOrigin(signature.getLocation().y, signature.getSize().height);
	}
}
