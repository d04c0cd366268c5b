/*
 * Clickable label with no margins and a hand cursor that makes its theme the application's current
 * theme when clicked.
 */
package com.tortaro.ui.theme;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.clickable.Clickable2;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class ThemeToggleLabel extends CLabel implements Clickable2 {

	final Theme theme;

	public ThemeToggleLabel(Theme theme, Composite parent) {
		super(parent, SWT.NONE);
		this.theme = theme;
		setMargins(0, 0, 0, 0);
		setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
	}

	@Override
	public void click() {
		// Skips setTheme when this theme is already active, so clicking the current theme's label
		// changes nothing.
		if (!theme.equals(AppContext.getTheme())) {
			AppContext.setTheme(theme);
		}
	}

}
