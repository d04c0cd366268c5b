/*
 * On mouse release, decrements the spinner by one unless the inherited consumeReady check returns
 * true; createAction hands the superclass a DecrementTask to run.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseEvent;

class DecreaseButtonListener extends HoldButtonListener {
	final NumberSpinner spinner;

	DecreaseButtonListener(NumberSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void mouseUp(MouseEvent event) {
		super.mouseUp(event);
		if (!consumeReady()) {
			spinner.decrement();
		}
	}

	@Override
	public Runnable createAction() {
		return new DecrementTask(this);
	}
}
