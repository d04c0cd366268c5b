/*
 * Base composite for the screens: children inherit its background through INHERIT_DEFAULT, and
 * each subclass must report its window width and height.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AnywherePadWindow extends Composite {

	public AnywherePadWindow(Composite parent, int style, boolean hasTitle) {
		super(parent, style);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(SWTUtils.getBackgroundColor());
	}
	
	public AnywherePadWindow(Composite parent, int style) {
		this(parent, style, true);
	}
	
	abstract public int getWindowWidth();
	abstract public int getWindowHeight();
}
