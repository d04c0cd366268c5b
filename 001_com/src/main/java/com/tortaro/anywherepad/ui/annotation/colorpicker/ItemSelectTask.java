/*
 * Runnable created per participant entry by PresenterToolbar.createAction. In pass-control mode it
 * makes that entry the toolbar's current item, deselecting the previous entry when it belongs to
 * another user. It enables the presenter button only for entries that are neither marked as
 * presenter nor the current speaker; any other mode does nothing.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.CursorFactory;

class ItemSelectTask implements Runnable
{
	final ViewerStatusBar item;
	final PresenterToolbar owner;

	ItemSelectTask(PresenterToolbar owner, ViewerStatusBar item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run()
	{
		// ignore if mode is not pass control
		if (owner.mode != PresenterToolbar.MODE_PASS_CONTROL)
		{
			return;
		}
		
		// Compared by user id, so running the task again for the same participant leaves that
		// entry's selection as it is.
		if (owner.currentItem != null && !item.getUserId().equals(owner.currentItem.getUserId()))
		{
			owner.currentItem.setSelected(false);
		}
		
		owner.currentItem = item;	
		
		if (!item.isPresenter() && !item.getUserId().equals(
				owner.getPresenterId()))
		{
			owner.presenterButton.setEnabled(true);
			owner.presenterButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		}
		else
		{
			owner.presenterButton.setEnabled(false);
			owner.presenterButton.setCursor(null);
		}
		
		// swap current, if this is not the presenter
		owner.currentItem.setSelected(!item.isPresenter());
	}
}
