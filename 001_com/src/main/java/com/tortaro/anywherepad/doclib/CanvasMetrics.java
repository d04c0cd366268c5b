/*
 * Supplies fixed display settings for library rows drawn on a draw2d FigureCanvas: theme colours
 * and margins, right alignment, and no folder label, arrow or border. Only the width depends on
 * the canvas.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;

class CanvasMetrics implements DisplaySettings {
	private FigureCanvas canvas;

	CanvasMetrics(FigureCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public boolean isFolderLabelShown() {
		return false;
	}

	@Override
	public ColorResource getNameStyle() {
		return Theme.linkDefaultColor;
	}

	@Override
	public int getIndent() {
		return Theme.menuControlLeftMargin;
	}

	@Override
	public int getWidth() {
		// Usable row width leaves out the vertical scroll bar and is read on each call, so a
		// client area 800 wide with a 17-pixel bar gives 783.
		return canvas.getClientArea().width - canvas.getVerticalBar().getSize().x;
	}

	@Override
	public int getSpacing() {
		return Theme.menuControlLeftMargin;
	}

	@Override
	public boolean hasArrow() {
		return false;
	}

	@Override
	public ColorResource getDetailStyle() {
		return Theme.labelColor;
	}

	@Override
	public int getHorizontalAlignment() {
		return SWT.RIGHT;
	}

	@Override
	public boolean hasBorder() {
		return false;
	}

	@Override
	public ColorResource getFooterStyle() {
		return Theme.hoveredBgColor;
	}

	@Override
	public ColorResource getHeaderStyle() {
		return Theme.hoveredFgColor;
	}

	@Override
	public ColorResource getLabelStyle() {
		return Theme.mainBgColor;
	}

	@Override
	public ColorResource getValueStyle() {
		return Theme.linkHoveredColor;
	}
	
}
