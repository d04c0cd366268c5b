/*
 * SWT Composite that passes parent and style straight to Composite.
 */
package com.tortaro.anywherepad.widgets.viewer;

import org.eclipse.swt.widgets.Composite;

public class ContainerBase extends Composite{

	public ContainerBase(Composite parent, int style) {
		super(parent, style);
	}

}
