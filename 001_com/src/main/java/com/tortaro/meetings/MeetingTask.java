/*
 * Lifecycle listener base whose subclasses must handle onStart; attach registers it with a
 * dispatcher and remembers that dispatcher.
 */
package com.tortaro.meetings;

import com.tortaro.viewer.lifecycle.NoOpLifecycleListener;
import com.tortaro.viewer.lifecycle.LifecycleEvent;
import com.tortaro.core.event.dispatch.EventDispatcher;

public abstract class MeetingTask extends NoOpLifecycleListener {
	EventDispatcher observer;
	
	@Override
	public abstract void onStart(LifecycleEvent event);
	
	public void attach(EventDispatcher dispatcher) {
		// Registered as a screen listener with 2 passed as the second argument, before the
		// dispatcher is stored.
		dispatcher.addScreenListener(this, 2);
		this.observer = dispatcher;
	}
	
	public EventDispatcher getObserver() {
		return observer;
	}
}
