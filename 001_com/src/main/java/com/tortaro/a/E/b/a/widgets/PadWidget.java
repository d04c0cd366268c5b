/*
 * SpinnerWidget tagged with PrivacyItemMarker; the constructor forwards parent and style unchanged
 * and adds no behavior of its own.
 */
package com.tortaro.a.E.b.a.widgets;

import com.tortaro.anywherepad.ui.annotation.PrivacyItemMarker;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;

import org.eclipse.swt.widgets.Composite;

/**
 * Widget for rendering a spinner.
 *
 */
public class PadWidget extends SpinnerWidget implements PrivacyItemMarker {

	public PadWidget(Composite parent, int style) {
		super(parent, style);
	}
}
