/*
 * Forwards a selection of the invite button to the owning toolbar's onInviteClicked, which hides
 * the popup and queues the invite dialog.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InviteClickListener extends SelectionAdapter
{
	final PresenterToolbar owner;

	InviteClickListener(PresenterToolbar owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		owner.onInviteClicked();
	}

}
