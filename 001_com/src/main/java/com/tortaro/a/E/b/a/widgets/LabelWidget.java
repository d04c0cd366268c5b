/*
 * SWT CLabel tagged with PrivacyItemMarker and created by ConfigurableWidget; the constructor only
 * forwards parent and style.
 */
package com.tortaro.a.E.b.a.widgets;

import com.tortaro.anywherepad.ui.annotation.PrivacyItemMarker;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

/**
 * Widget for rendering a label. 
 *
 */
public class LabelWidget extends CLabel implements PrivacyItemMarker {

	public LabelWidget(Composite parent, int style) {
		super(parent, style);
	}
}
