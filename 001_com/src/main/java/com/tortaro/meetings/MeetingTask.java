package com.tortaro.meetings;

import com.tortaro.viewer.lifecycle.NoOpLifecycleListener;
import com.tortaro.viewer.engine.ui.lifecycle.ViewerContext;
import com.tortaro.viewer.event.dispatch.EventDispatcher;

/**
 * getObserver returns null until attach is called.
 */
public abstract class MeetingTask extends NoOpLifecycleListener {
	EventDispatcher observer;
	
	@Override
	public abstract void onStart(ViewerContext viewerContext);
	
	public void attach(EventDispatcher dispatcher) {
		// Registers this listener first and only then keeps the dispatcher.
		dispatcher.addListener(this, 2);
		this.observer = dispatcher;
	}
	
	public EventDispatcher getObserver() {
		return observer;
	}
}
