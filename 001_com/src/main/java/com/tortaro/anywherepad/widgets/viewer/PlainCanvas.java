/*
 * SWT Canvas that passes its parent and style unchanged to Canvas.
 */
package com.tortaro.anywherepad.widgets.viewer;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class PlainCanvas extends Canvas {

	public PlainCanvas(Composite parent, int style) {
		super(parent, style);
	}

}
