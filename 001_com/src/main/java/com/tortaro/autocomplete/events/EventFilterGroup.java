package com.tortaro.autocomplete.events;

import java.util.Objects;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/** Group of event filters sharing one listener, bound to a {@link Display}.
 * Filters are used as a method of intercepting events before they are sent
 * to a control. */
public class EventFilterGroup {
	// the listener notified on filter matches
	private final Listener listener;
	// the list of event types to filter on
	private final int[] eventTypes;

	/** Create a new event filter group
	 * @param listener the listener to be notified on filter matches
	 * @param eventTypes the event types to filter on */
	public EventFilterGroup(Listener listener, int... eventTypes) {
		this.listener = Objects.requireNonNull(listener);
		// Passing no event types gives an empty array, so adding and removing then do nothing.
		this.eventTypes = Objects.requireNonNull(eventTypes);
	}

	/** Add the filters to the display
	 * @param display the display to bind the filters to */
	public void addFilters(Display display) {
		// Display filters see events for every widget of that display. The listener stays
		// registered until removeFilters is called with the same display.
		for (int type : eventTypes)
			display.addFilter(type, listener);
	}

	/** Remove the filters from the display
	 * @param display the display the filters were bound to */
	public void removeFilters(Display display) {
		// Removal matches the same listener instance that was added.
		for (int type : eventTypes)
			display.removeFilter(type, listener);
	}
}
