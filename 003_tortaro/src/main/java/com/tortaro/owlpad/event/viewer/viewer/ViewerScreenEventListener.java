/*
 * Callbacks that receive repaint requests, one for the main view and one for all views.
 */
package com.tortaro.owlpad.event.viewer.viewer;

import com.tortaro.owlpad.event.viewer.ViewerEventListener;

public interface ViewerScreenEventListener extends ViewerEventListener {
	void onRequestRepaintMain(ViewerScreenEvent ev);

	void onRequestRepaintAll(ViewerScreenEvent ev);
}
