/*
 * Base for the toolbar listeners. It holds the component, the viewer event types the component
 * wants, and the viewer data and event manager. These are either passed in directly or taken from
 * the component acting as a ViewerItem.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Component;

public abstract class StateListener extends ActionStateListener implements ViewerDataEventListener {

	private Component component;
	private int[] eventTypes;
	private ViewerData data;
	private ViewerEventManager eventManager;


	/**
	 * Explicit data and event manager passed here take priority over those of the component.
	 */
	public StateListener(ViewerData data, ViewerEventManager eventManager, Component component, int... eventTypes) {
		this.component = component;
		this.eventTypes = eventTypes;
		this.data = data;
		this.eventManager = eventManager;
	}

	/**
	 * With this constructor the data and event manager stay null, so the component must implement
	 * ViewerItem or getData and getEventManager throw ClassCastException.
	 */
	public StateListener(Component component, int... eventTypes) {
		this.component = component;
		this.eventTypes = eventTypes;
		this.data = null;
		this.eventManager = null;
	}

	public final ViewerItem getViewerItem() {
		return (ViewerItem) component;
	}

	public final int[] getEventTypes() {
		return eventTypes;
	}

	public final ViewerData getData() {
		// Reads the data through the component on every call when none was given.
		return (data != null ? data : getViewerItem().getData());
	}

	public final ViewerEventManager getEventManager() {
		return (eventManager != null ? eventManager : getViewerItem().getEventManager());
	}

	public Component getComponent() {
		return component;
	}
}
