package com.tortaro.anywherepad.ui.button;

import org.eclipse.swt.widgets.Composite;

/**
 * A selectable button in flat style.
 */
public class ToggleButton extends SelectableButton {
	/**
	 * Constructor.
	 * @param parent Parent component.
	 * @param style Style flag.
	 */
	public ToggleButton(final Composite parent, final int style) {
		super(parent, style);
	}
	
	/** {@inheritDoc} */
	@Override
	protected boolean isFlatStyle() {
		// Always true, so every instance reports the flat style.
		return true;
	}
}
