/*
 * SWT Composite tagged with PrivacyItemMarker; the constructor passes parent and style straight
 * through.
 */
package com.tortaro.a.E.b.a.widgets;

import com.tortaro.anywherepad.ui.annotation.PrivacyItemMarker;

import org.eclipse.swt.widgets.Composite;

/**
 * Widget for rendering a composite. 
 *
 */
public class CompositeWidget extends Composite implements PrivacyItemMarker {

	public CompositeWidget(Composite parent, int style) {
		super(parent, style);
	}
}
