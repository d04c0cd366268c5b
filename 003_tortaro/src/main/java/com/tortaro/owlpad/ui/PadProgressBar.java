/*
 * A progress bar whose constructors forward unchanged to JProgressBar, so orientation, bounds and
 * model keep their Swing meaning and defaults; it adds only the PadComponent type.
 */
package com.tortaro.owlpad.ui;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * Default implementation of a progress bar.
 *
 */
public class PadProgressBar extends JProgressBar implements PadComponent {
	private static final long serialVersionUID = -8548099990635449971L;

	public PadProgressBar() {
		super();
	}

	public PadProgressBar(int orient) {
		super(orient);
	}

	public PadProgressBar(BoundedRangeModel newModel) {
		super(newModel);
	}

	public PadProgressBar(int min, int max) {
		super(min, max);
	}

	public PadProgressBar(int orient, int min, int max) {
		super(orient, min, max);
	}

}
