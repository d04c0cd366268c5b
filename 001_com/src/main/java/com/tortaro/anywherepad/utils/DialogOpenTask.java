/*
 * Runnable that builds a dialog from two labels and a modal flag via DialogFactory.askOkCancel,
 * opens it and keeps the outcome as its value.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.richtext.Label2;

final class DialogOpenTask extends ValueRunnable
{
	final Label2 first;
	final Label2 second;
	final boolean modal;

	DialogOpenTask(Label2 first, Label2 second, boolean modal)
	{
		this.first = first;
		this.second = second;
		this.modal = modal;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// The value is true only when open() returns 0; any other code gives false.
		this.setValue(0 == DialogFactory.askOkCancel(first,
		    second, this.modal).open());
	}
}
