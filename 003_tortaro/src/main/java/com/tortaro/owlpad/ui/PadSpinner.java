/*
 * A spinner that forwards both constructors to JSpinner unchanged and adds no behavior.
 */
package com.tortaro.owlpad.ui;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class PadSpinner extends JSpinner {
	private static final long serialVersionUID = -3543093989988920131L;

	public PadSpinner() {
		super();
	}

	public PadSpinner(SpinnerModel model) {
		super(model);
	}
	
}
