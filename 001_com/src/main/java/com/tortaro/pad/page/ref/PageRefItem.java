/*
 * Holds PageRef entries in a StateHolder whose changes carry event code 205. Each copy variant
 * (copyHolder, copyAsCollection, copy, copyAsStack, clone) returns a new PageRefItem built by the
 * copy constructor.
 */
package com.tortaro.pad.page.ref;

import com.tortaro.deque.ItemDeque;
import com.tortaro.deque.StackDeque;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pageable.PageableCollection;
import com.tortaro.annotation.state.StateHolder;

public class PageRefItem extends StateHolder<PageRef> {
	
	public PageRefItem(EventDispatcher eventBus) {
	    super(eventBus);
	}

	/**
	 * Backs every copy variant. What is copied is decided by the StateHolder copy constructor.
	 */
	protected PageRefItem(PageRefItem pageRef) {
        super(pageRef);
    }

	@Override
	protected int getEventCode() {
		// The event code that StateHolder reports this holder's changes with.
		return 205;
	}

	public PageRefItem copyTyped() {
        return new PageRefItem(this);
    }

    @Override
    public StateHolder copyHolder() {
        return copyTyped();
    }

    @Override
    public PageableCollection copyAsCollection() {
        return copyTyped();
    }

    @Override
    public ItemDeque copy() {
        return copyTyped();
    }

    @Override
    public StackDeque copyAsStack() {
        return copyTyped();
    }

    @Override
    public Object clone() {
        return copyTyped();
    }

    /** Takes the last page reference added (getState: it is removed). */
    public PageRef getSelected() {
        return getState();
    }

    /** Adds the page reference (add). */
    public void setSelected(PageRef pageRef) {
        // add also takes part in the holder's event reporting under code 205.
        add(pageRef);
    }

    /** A page reference is held (not isEmpty). */
    public boolean hasSelection() {
        return !isEmpty();
    }
}
