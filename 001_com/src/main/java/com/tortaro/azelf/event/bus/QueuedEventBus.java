package com.tortaro.azelf.event.bus;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventBus;
import com.tortaro.azelf.core.IEventFilter;
import com.tortaro.azelf.core.IEventQueue;

/**
 * QueuedEventBus to filter and enqueue events to EventQueue.
 */
public class QueuedEventBus implements IEventBus {

	private IEventFilter filter;
	private IEventQueue queue;

	
	/**
	 * Constructor
	 * 
	 * @param queue
	 * @param filter
	 */
	public QueuedEventBus(IEventQueue queue, IEventFilter filter) {
		setEventFilter(filter);
		// Assigned directly, unlike the filter, so an overridden setEventQueue is not called
		// during construction.
		this.queue = queue;
	}

	
	
	public IEventFilter getEventFilter() {
		return filter;
	}

	public void setEventFilter(IEventFilter filter) {
		this.filter = filter;
	}

	@Override
	public void raiseEvent(IEvent event) {
		// Events the filter rejects are never enqueued and are dropped silently.
		if (isValidEvent(event, this.filter)) {
			forwardEvent(event, getEventQueue());
		}
	}

	
	/**
	 * Enqueue event.
	 * @param event
	 * @param queue
	 */
	protected void forwardEvent(IEvent event, IEventQueue queue) {
		// Protected hook. raiseEvent passes getEventQueue(), so an overridden getter decides the
		// target queue.
		queue.enqueueEvent(event);
	}

	
	@Override
	public void cancelEvent(IEventFilter filter) {
		// Cancellation goes straight to the queue, using the argument filter rather than this
		// bus's filter.
		queue.cancelEvent(filter);
	}

	
	/**
	 * Return true if event is valid as defined in filter.
	 * 
	 * @param event
	 * @param filter
	 * @return
	 */
	protected boolean isValidEvent(IEvent event, IEventFilter filter) {
		return filter.isValidEvent(event);
	}

	/**
	 * Get event queue of this event bus. 
	 * 
	 * @return
	 */
	public IEventQueue getEventQueue() {
		return queue;
	}

	/**
	 * Set event queue of this event bus.
	 * 
	 * @param queue
	 */
	public void setEventQueue(IEventQueue queue) {
		this.queue = queue;
	}

}
