/*
 * Draw2d FigureCanvas tagged with PrivacyItemMarker; parent and style pass unchanged to the
 * superclass.
 */
package com.tortaro.a.E.b.a.widgets;

import com.tortaro.anywherepad.ui.annotation.PrivacyItemMarker;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

public class FigureCanvasWidget extends FigureCanvas implements PrivacyItemMarker{

	public FigureCanvasWidget(Composite parent, int hstyle) {
		super(parent, hstyle);
	}
}
