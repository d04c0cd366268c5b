/*
 * Canvas that is always created with SWT.DOUBLE_BUFFERED as its style, whatever style is passed.
 */
package com.tortaro.anywherepad.widgets.viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class BufferedCanvas extends Canvas{
	
	public BufferedCanvas(Composite parent, int style) {
		super(parent, SWT.DOUBLE_BUFFERED);
	}

}
