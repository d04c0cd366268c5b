/*
 * A draw2d canvas that fills its grid cell in both directions and never shows a horizontal scroll
 * bar.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.ScaleMarker;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

public class ItemCanvas extends FigureCanvas implements ScaleMarker {

	public ItemCanvas(Composite parent, int style) {
		super(parent, style);

		this.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		this.setHorizontalScrollBarVisibility(NEVER);
	}
}
