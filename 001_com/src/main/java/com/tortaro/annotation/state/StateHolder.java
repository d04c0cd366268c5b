/*
 * A pageable collection of BaseState items that posts a change event on each add, remove and pop.
 * Each of these runs the inherited operation first and then notifyStateChanged. That sends a
 * CodedEvent with the subclass's getEventCode and the holder itself as both old and new value. The
 * copy, clone and stack-copy methods all route to the subclass's copyHolder.
 */
package com.tortaro.annotation.state;

import com.tortaro.deque.DequeItem;
import com.tortaro.deque.ItemDeque;
import com.tortaro.deque.StackDeque;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pageable.PageableCollection;
import com.tortaro.viewer.event.CodedEvent;

public abstract class StateHolder<T extends BaseState> extends PageableCollection {

	private final EventDispatcher eventBus;

	public StateHolder(final EventDispatcher eventBus) {
		this.eventBus = eventBus;
	}

	/**
	 * Copies carry no dispatcher, so changing a copy fires no events.
	 */
	protected StateHolder(final StateHolder<T> original) {
		super(original);
		eventBus = null;
	}

	protected EventDispatcher getEventBus() {
		return eventBus;
	}

	protected void notifyStateChanged() {
		if (getEventBus() == null) {
			return;
		}
		final CodedEvent event = new CodedEvent(this, getEventCode(), this, this);
		getEventBus().dispatchDataChange(event);
	}

	protected abstract int getEventCode();

	@SuppressWarnings("unchecked")
	public T getState() {
		final T state = (T) super.pop();
		notifyStateChanged();
		return state;
	}

	public void add(final T item) {
		super.add(item);
		notifyStateChanged();
	}

	public void remove(final T item) {
		super.remove(item);
		notifyStateChanged();
	}

	public abstract StateHolder<T> copyHolder();

	@Override
	public PageableCollection copyAsCollection() {
		return copyHolder();
	}

	@Override
	public StackDeque copyAsStack() {
		return copyHolder();
	}

	@Override
	public ItemDeque copy() {
		return copyHolder();
	}

	@Override
	public DequeItem pop() {
		return getState();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void remove(final DequeItem item) {
		// The double cast narrows a DequeItem to the state type; an item that is not a BaseState
		// throws ClassCastException here.
		remove((T) (BaseState) item);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void add(final DequeItem item) {
		add((T) (BaseState) item);
	}

	@Override
	public Object clone() {
		return copyHolder();
	}

}
