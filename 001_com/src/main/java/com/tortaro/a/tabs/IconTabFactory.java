package com.tortaro.a.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A {@link TabContentFactory} for {@link IconLabelTab}.
 */
public class IconTabFactory implements TabContentFactory<IconLabelTab> {

	/**
	 * Create an {@link IconLabelTab} displaying both a label and an icon.
	 */
	public IconLabelTab createIconLabelTab(Composite parent) {
		// Two columns, label then icon. The label takes the spare width, and the icon is
		// top-aligned and takes the spare height. setIconVisible relies on the icon's GridData.
		parent.setLayout(new GridLayout(2, false));
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label icon = new Label(parent, SWT.NONE);
		icon.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
		return new IconLabelTab(label, icon);
	}

	@Override
	public IconLabelTab create(Composite parent) {
		return createIconLabelTab(parent);
	}

}
