/*
 * Base for state objects that report changes as CodedEvents carrying an event code and the old and
 * new values. Subclasses call dispatchEvent or dispatchEventFrom after they change a value. When
 * no dispatcher was given, as with the no-argument constructor, each dispatch is dropped without
 * error.
 */
package com.tortaro.annotation.state;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pageable.Pageable;
import com.tortaro.viewer.event.CodedEvent;

public class BaseState implements Pageable {

	protected final EventDispatcher eventBus;
	protected final DocumentViewerData session;

	public BaseState() {
		this(null, null);
	}

	public BaseState(final DocumentViewerData session, final EventDispatcher eventBus) {
		this.session = session;
		this.eventBus = eventBus;
	}

	protected EventDispatcher getEventBus() {
		return eventBus;
	}

	protected void dispatchEvent(final int eventCode, final Object oldState, final Object newState) {
		dispatchEventFrom(this, eventCode, oldState, newState);
	}

	protected void dispatchEventFrom(final Object source, final int eventCode, final Object oldState, final Object newState) {
		final EventDispatcher dispatcher = getEventBus();
		if (dispatcher == null) {
			return;
		}
		// A null source falls back to this state, so the event's source is never null.
		final CodedEvent event = new CodedEvent(source == null ? this : source, eventCode, oldState, newState);
		dispatcher.dispatchDataChange(event);
	}

}
