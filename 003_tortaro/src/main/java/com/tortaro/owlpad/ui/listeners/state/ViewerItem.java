/*
 * Supplies the viewer data and event manager that a StateListener falls back to.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public interface ViewerItem {

	public ViewerData getData();

	public ViewerEventManager getEventManager();
}
