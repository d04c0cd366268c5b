// Stand-in for the custom-control base (com.controls.custom, not served by any registry), written
// from its callers: the common type of the self-painted controls, which dialogs enable and disable
// together with plain buttons.
package com.controls.custom;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public abstract class CustomControl extends Canvas {

	protected CustomControl(Composite parent, int style) {
		super(parent, style);
	}
}
