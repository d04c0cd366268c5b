/*
 * On mouse release, increments the spinner by one unless the inherited consumeReady check returns
 * true; createAction hands the superclass an IncrementTask to run.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.MouseEvent;

class IncreaseButtonListener extends HoldButtonListener {
	final NumberSpinner spinner;

	IncreaseButtonListener(NumberSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void mouseUp(MouseEvent event) {
		super.mouseUp(event);
		if (!consumeReady()) {
			spinner.increment();
		}
	}

	@Override
	public Runnable createAction() {
		return new IncrementTask(this);
	}
}
