/*
 * Opens the invite dialog with the toolbar's data listener; any exception from creating or opening
 * it is logged through the toolbar's logger and not rethrown.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.invite.InviteDialog;

class SessionStartTask implements Runnable
{
	final PresenterToolbar owner;

	SessionStartTask(PresenterToolbar owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		try
		{
			new InviteDialog(owner.dataListener).open();
		}
		catch (Exception e)
		{
			PresenterToolbar.LOGGER.error(e.getMessage(), e);
		}
	}

}
