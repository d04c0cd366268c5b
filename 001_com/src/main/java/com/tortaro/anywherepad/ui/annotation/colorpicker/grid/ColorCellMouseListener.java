/*
 * Mouse handler for one color circle in a ColorGrid: releasing the button selects that circle's
 * color, and a double click also hides the grid's enclosing popup if one was found.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.annotation.ColorStyle;

import org.eclipse.draw2d.MouseListener;

class ColorCellMouseListener<T extends ColorStyle> extends MouseListener.Stub {
	final ColorGrid<T> grid;
	final T color;

	ColorCellMouseListener(ColorGrid<T> grid, T color) {
		this.grid = grid;
		this.color = color;
	}

	@Override
	public void mouseReleased(org.eclipse.draw2d.MouseEvent me) {
		grid.selectColor(color);
	}

	@Override
	public void mouseDoubleClicked(org.eclipse.draw2d.MouseEvent me) {
		// popupDialog stays null until notifyPreviews finds an enclosing PopupPanel.
		if (grid.popupDialog != null) {
			grid.popupDialog.hide();
		}

	}

}
