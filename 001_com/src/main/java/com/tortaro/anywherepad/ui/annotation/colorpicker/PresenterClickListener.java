/*
 * Forwards a selection of the presenter button to the owning toolbar's onPresenterClicked, whose
 * effect depends on the toolbar's current mode.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PresenterClickListener extends SelectionAdapter
{
	final PresenterToolbar owner;

	PresenterClickListener(PresenterToolbar owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		owner.onPresenterClicked();
	}

}
