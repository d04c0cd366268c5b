package com.tortaro.viewer.lifecycle;

import com.tortaro.viewer.event.ViewEvent;

/**
 * A screen lifecycle event: its type 0 to 5 selects onCreate, onDestroy, onStart, onStop, onPause
 * or onResume of the LifecycleListeners; index is the screen's index, -1 for none.
 */
public class LifecycleEvent extends ViewEvent {

    private static final long serialVersionUID = 1L;

    public LifecycleEvent(Object source, int type, int index) {
        super(source, type, index, null, null);
    }
}
