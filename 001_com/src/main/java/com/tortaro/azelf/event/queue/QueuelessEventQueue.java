/*
 * Hands each event straight to the listeners instead of storing it, so polling yields null and
 * hasEvent is false. Callers that rely on polling need a buffering queue instead. Cancellation
 * only forwards the filter to the listeners, because nothing is held that could be removed.
 */
package com.tortaro.azelf.event.queue;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;
import com.tortaro.azelf.core.IEventListener;
import com.tortaro.azelf.core.IEventQueue;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An implementation of an event queue that does not actually queue events. Events are immediately processed by event listeners.
 */
public class QueuelessEventQueue implements IEventQueue {
	/**
	 * A concurrent set lets listeners be added or removed during a notification loop without the
	 * loop failing.
	 */
	private Set<IEventListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<IEventListener, Boolean>());
	@Override
	public void enqueueEvent(IEvent event) {
		for (IEventListener listener : listeners) {
			listener.update(this, event);
		}
	}

	@Override
	public IEvent pollEvent() {
		return null;
	}

	@Override
	public void addListener(IEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean removeListener(IEventListener listener) {
		return listeners.remove(listener);
	}

	@Override
	public boolean hasEvent() {
		return false;
	}

	@Override
	public void cancelEvent(IEventFilter filter) {
		for (IEventListener listener : listeners) {
			listener.cancelEvent(this, filter);
		}
	}

}
