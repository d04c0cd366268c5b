/*
 * On the UI thread, commits the minutes window's active text unless the window is disposed.
 */
package com.tortaro.anywherepad.ui.agendaminutes;

class AutoSaveTask implements Runnable
{
	final AutoSaveThread view;

	AutoSaveTask(AutoSaveThread view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		if (!view.view.isDisposed()) {
			view.view.commitActiveText();
		}
	}
}
