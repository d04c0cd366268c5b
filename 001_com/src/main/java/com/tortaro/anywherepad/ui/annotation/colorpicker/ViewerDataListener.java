/*
 * Reacts only to viewer data events of type 416, the code the toolbar registers it under, by
 * queuing a VisibleRefreshTask on the UI thread; other types are ignored.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerDataListener implements CodedListener
{
	final PresenterToolbar owner;

	ViewerDataListener(PresenterToolbar owner)
	{
		this.owner = owner;
	}

	@Override
	public void viewerDataChange(CodedEvent event)
	{
		switch (event.getType())
		{
		case 416:
			SwtUtils.runOnUi(new VisibleRefreshTask(this), true);
			break;
			
		default:break;
		}
	}

}
