/*
 * Turns every Swing action event into a call to doSelectItem, which each subclass implements to
 * handle the click.
 */
package com.tortaro.owlpad.ui.listeners.state;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class ActionStateListener implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		doSelectItem();
	}

	public abstract void doSelectItem();

}
