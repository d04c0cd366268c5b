package com.tortaro.a.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A {@link TabContentFactory} for {@link LabelTab}.
 */
public class LabelTabFactory implements TabContentFactory<LabelTab> {

	/**
	 * Create a {@link LabelTab} displaying only a label.
	 */
	public LabelTab createLabelTab(Composite parent) {
		// Replaces the content composite's layout with a GridLayout holding a single label.
		parent.setLayout(new GridLayout());
		Label label = new Label(parent, SWT.NONE);
		return new LabelTab(label);
	}

	@Override
	public LabelTab create(Composite parent) {
		return createLabelTab(parent);
	}

}
