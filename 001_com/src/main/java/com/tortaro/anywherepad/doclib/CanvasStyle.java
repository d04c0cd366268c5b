/*
 * Supplies fixed display settings for rows drawn on a FigureCanvas. Folder labels, arrows and
 * borders are switched on and content is centred, while colours and spacing come from shared Theme
 * values.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;

class CanvasStyle implements DisplaySettings {
	private FigureCanvas canvas;

	CanvasStyle(FigureCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public boolean isFolderLabelShown() {
		return true;
	}

	@Override
	public ColorResource getNameStyle() {
		return Theme.modalFgColor;
	}

	@Override
	public int getIndent() {
		// The indent is half the theme margin, using integer division, so a margin of 11 gives 5.
		return Theme.menuControlLeftMargin / 2;
	}

	@Override
	public int getWidth() {
		// Width is recomputed on every call as the fixed shell width minus the canvas's current
		// vertical scrollbar width, so rows fit beside the bar. The canvas must already be created
		// when this is called.
		return DocLibConstants.ADD_FILES_SHELL_WIDTH - canvas.getVerticalBar().getSize().x;
	}

	@Override
	public int getSpacing() {
		return Theme.menuControlLeftMargin;
	}

	@Override
	public boolean hasArrow() {
		return true;
	}

	@Override
	public ColorResource getDetailStyle() {
		return Theme.modalFgColor;
	}

	@Override
	public int getHorizontalAlignment() {
		return SWT.CENTER;
	}

	@Override
	public boolean hasBorder() {
		return true;
	}

	@Override
	public ColorResource getFooterStyle() {
		return Theme.modalHighlightedBtnBg;
	}

	@Override
	public ColorResource getHeaderStyle() {
		return Theme.modalHighlightedBtnFg;
	}

	@Override
	public ColorResource getLabelStyle() {
		return Theme.modalBgColor;
	}

	@Override
	public ColorResource getValueStyle() {
		return Theme.modalHighlightedBtnBg;
	}
}
