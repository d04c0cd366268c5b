/*
 * Buffers events in a caller-supplied queue and notifies each registered listener on every enqueue
 * and cancellation, so consumers can either poll events later or react as they arrive. Adding and
 * cancelling lock on the queue object itself. The listener set is concurrent, so listeners can
 * register or leave while a notification loop runs.
 */
package com.tortaro.azelf.event.queue;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventFilter;
import com.tortaro.azelf.core.IEventListener;
import com.tortaro.azelf.core.IEventQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventQueue implements IEventQueue {
	private Queue<IEvent> queue;
	private Set<IEventListener> listeners;

	public EventQueue(Queue<IEvent> queue) {
		this.queue = queue;
		listeners = Collections.newSetFromMap(new ConcurrentHashMap<IEventListener, Boolean>());
	}

	@Override
	public void enqueueEvent(IEvent event) {
		synchronized (queue) {
			queue.add(event);
		}
		// Listeners are notified after the lock is released, so a slow listener does not hold up
		// other producers.
		for (IEventListener listener : listeners) {
			listener.update(this, event);
		}
	}

	@Override
	public IEvent pollEvent() {
		return queue.poll();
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
		return !queue.isEmpty();
	}

	@Override
	public void cancelEvent(IEventFilter filter) {
		synchronized (queue) {
			// Matches are gathered first because removing from a queue while iterating it can fail
			// for many queue types.
			List<IEvent> toBeRemoved = new ArrayList<IEvent>();
			for (IEvent event : queue) {
				if (filter.isValidEvent(event)) {
					toBeRemoved.add(event);
				}
			}
			queue.removeAll(toBeRemoved);
			for (IEventListener listener : listeners) {
				listener.cancelEvent(this, filter);
			}
		}

	}
}
