package com.tortaro.azelf.event.bus;

import com.tortaro.azelf.core.IEvent;
import com.tortaro.azelf.core.IEventBus;
import com.tortaro.azelf.core.IEventDispatcher;
import com.tortaro.azelf.core.IEventFilter;

/**
 * DispatchedEventBus to filter and dispatch events to EventDispatcher.
 */
public class DispatchedEventBus implements IEventBus{

	/**
	 * Filter of DispatchedEventBus
	 */
	private IEventFilter filter;
	
	/**
	 * EventDispatcher that will dispatch event from DispatchedEventBus
	 */
	private IEventDispatcher dispatcher;
	
	/**
	 * Constructor
	 * 
	 * @param dispatcher
	 * @param filter
	 */
	public DispatchedEventBus(IEventDispatcher dispatcher, IEventFilter filter) {
		// The filter must be non-null before raiseEvent, because isValidEvent calls it unguarded.
		setEventFilter(filter);
		setEventDispatcher(dispatcher);
	}

	public IEventFilter getEventFilter() {
		return this.filter;
	}

	public void setEventFilter(IEventFilter filter) {
		 this.filter = filter;
	}

	@Override
	public void raiseEvent(IEvent event) {
		// Events the filter rejects are dropped silently, with no error and no callback.
		if (isValidEvent(event, this.filter)) {
			forwardEvent(event, getEventDispatcher());
		}
	}

	/**
	 * Dispatch event
	 * 
	 * @param event
	 * @param dispatcher
	 */
	protected void forwardEvent(IEvent event, IEventDispatcher dispatcher) {
		// Protected hook. raiseEvent passes getEventDispatcher(), so an overridden getter decides
		// the target.
		dispatcher.dispatchEvent(event);
	}
	
	@Override
	public void cancelEvent(IEventFilter filter) {
		// Reads the field directly, not getEventDispatcher(). The bus's own filter is not applied
		// here.
		this.dispatcher.cancelEvent(filter);
	}

	/**
	 * Return true for valid event
	 * 
	 * @param event
	 * @param filter
	 * @return
	 */
	protected boolean isValidEvent(IEvent event, IEventFilter filter) {
		return filter.isValidEvent(event);
	}

	/**
	 * Return current eventdispatcher.
	 * @return
	 */
	public IEventDispatcher getEventDispatcher() {
		return dispatcher;
	}

	/**
	 * Set eventdispatcher for this eventbus
	 * @param dispatcher
	 */
	public void setEventDispatcher(IEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
}
