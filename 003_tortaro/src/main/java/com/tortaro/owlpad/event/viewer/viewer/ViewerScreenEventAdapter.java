/*
 * Gives both repaint callbacks empty bodies, so a subclass overrides only the one it needs.
 */
package com.tortaro.owlpad.event.viewer.viewer;

public class ViewerScreenEventAdapter implements ViewerScreenEventListener {

	@Override
	public void onRequestRepaintMain(ViewerScreenEvent ev) {

	}

	@Override
	public void onRequestRepaintAll(ViewerScreenEvent ev) {

	}
}
