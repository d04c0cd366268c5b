/*
 * Rebuilds the toolbar's controls via createControls, reached through the listener's owner, but
 * only while the toolbar is visible.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

class VisibleRefreshTask implements Runnable 
{
	final ViewerDataListener owner;

	VisibleRefreshTask(ViewerDataListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.owner.isVisible())
		{
			owner.owner.createControls();
		}
	}
}
