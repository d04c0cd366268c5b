/*
 * Base holder for viewer state that reports each change to a shared ViewerEventManager. Subclass
 * setters call fireViewerDataEvent with an event type and the old and new values. An instance
 * built with a null manager fires nothing.
 */
package com.tortaro.owlpad.info.viewer;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.Info;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public class ViewerInfo implements Info {
	private final ViewerEventManager eventManager;

	public ViewerInfo(ViewerEventManager eventManager) {
		this.eventManager = eventManager;
	}

	protected ViewerEventManager getEventManager() {
		return eventManager;
	}

	/**
	 * Wraps the values in a ViewerDataEvent whose source is this object, then hands it to the
	 * manager for delivery.
	 */
	protected void fireViewerDataEvent(int eventType, Object oldValue,
			Object newValue) {
		ViewerEventManager eventManager = getEventManager();
		if (eventManager == null) {
			return;
		}
		ViewerDataEvent ev = new ViewerDataEvent(this, eventType, oldValue,
				newValue);
		eventManager.fireViewerDataEvent(ev);
	}
}
