// Stand-in for the text widget base (com.custom.widgets, not served by any registry), written from
// its callers: a self-painted control whose shown text the theme binders set.
package com.custom.widgets;

import com.controls.custom.CustomControl;

import org.eclipse.swt.widgets.Composite;

public abstract class TextWidget extends CustomControl {

	protected TextWidget(Composite parent, int style) {
		super(parent, style);
	}

	/** Sets the text the widget shows. */
	public abstract void setDisplayText(String text);
}
