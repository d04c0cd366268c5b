/*
 * Narrows StateListener to Swing buttons, so getButton returns the component already cast to
 * AbstractButton.
 */
package com.tortaro.owlpad.ui.listeners.state;

import javax.swing.AbstractButton;

public abstract class ButtonStateListener extends StateListener{

	public ButtonStateListener(AbstractButton component, int... eventTypes) {
		super(component, eventTypes);
	}

	public AbstractButton getButton() {
		return (AbstractButton) getComponent();
	}

}
