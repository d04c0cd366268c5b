package com.tortaro.azelf.core;

/**
 * An {@link IEventListenerSubject} distributes {@link IEvent}s and {@link IEventFilter}s to
 * its {@link IEventListener}s. {@link IEventListenerSubject}s do not update their
 * {@link IEventListener}s immediately. Instead, the {@link IEventListenerSubject}s update their
 * {@link IEventListener}s at the time described by the specific implementation of the {@link IEventListenerSubject}
 *
 */

public interface IEventListenerSubject {
}
