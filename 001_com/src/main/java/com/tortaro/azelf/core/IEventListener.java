package com.tortaro.azelf.core;

/**
 * An {@link IEventListener} is responsible for receiving and processing an
 * {@link IEvent}. The {@link IEventListener}'s responsibilities include handling the
 * {@link IEvent} and coordinating any necessary changes in the {@link com.tortaro.azelf.view.ViewManager}
 * and {@link com.tortaro.azelf.model.ModelManager}.
 */

public interface IEventListener {
    /**
     * The subject is passed in, so a listener registered with several subjects can tell which one
     * sent the event.
     */
    void update(IEventListenerSubject iEventListenerSubject, IEvent iEvent);
    void cancelEvent(IEventListenerSubject iEventListenerSubject, IEventFilter iEventFilter);
    /**
     * True when this listener should take the event.
     */
    boolean isValidEvent(IEvent iEvent);
}
