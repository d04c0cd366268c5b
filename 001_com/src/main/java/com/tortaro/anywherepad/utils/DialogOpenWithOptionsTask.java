/*
 * Runnable that builds a dialog from four labels and a modal flag via
 * DialogFactory.askYesNoWithLabels, parented to the main shell, then opens it and keeps the
 * outcome as its value.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.richtext.Label2;

final class DialogOpenWithOptionsTask extends ValueRunnable
{
	final Label2 first;
	final Label2 second;
	final Label2 third;
	final Label2 fourth;
	final boolean modal;

	DialogOpenWithOptionsTask(final Label2 first, final Label2 second,
	    final Label2 third, final Label2 fourth, final boolean modal)
	{
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.modal = modal;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// True only when open() returns 0; other return codes give false.
		this.setValue(0 == DialogFactory.askYesNoWithLabels(
		    SwtUtils.getMainShell(), this.first, this.second, this.third, this.fourth,this.modal)
		    .open());
	}
}
