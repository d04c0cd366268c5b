package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;
import com.tortaro.owlpad.ui.listeners.state.StateListener;
import com.tortaro.owlpad.ui.listeners.state.ViewerItem;
import com.tortaro.owlpad.ui.toolbar.ToolbarButton;

/**
 * Base class for button for ViewerToolbar. Class will add a StateListener
 * as action listener and attach to the viewer event manager. <br>
 * By default, the button is disabled. It is up to the {@link StateListener} to update the button
 * state.
 */
public abstract class ViewerToolbarButton extends ToolbarButton implements ViewerItem {

    private static final long serialVersionUID = 5590176011942638956L;
    private final ViewerData data;
    private final ViewerEventManager eventManager;

    /**
     * Button listener
     */
    private final ActionStateListener listener;

    /**
     * Constructor
     * 
     * @param eventManager
     *            the default viewer event manager
     * @param data
     *            {@link ViewerData}
     */
    public ViewerToolbarButton(ViewerEventManager eventManager, ViewerData data) {
        // Every viewer button is 36 by 26.
        super(36, 26);
        // Both fields are assigned before createStateListener is called, so listeners can use
        // getData and getEventManager. Subclass fields are not yet set at that point.
        this.data = data;
        this.eventManager = eventManager;
        listener = createStateListener();
        // Set after the listener is created and before it is registered, so the button only
        // becomes enabled when a listener says so.
        setEnabled(false);
        if (listener != null) {
            addActionListener(listener);
            // It subscribes to data events only if the listener is a StateListener and declares
            // event types. A null type set means click handling only.
            if (listener instanceof StateListener && ((StateListener)listener).getEventTypes() != null) {
                getEventManager().addViewerDataEventListener((StateListener)listener,
                        ((StateListener)listener).getEventTypes());
            }
        }
    }

    /**
     * Returns null if no listener is required.
     * @return {@link ActionStateListener}
     */
    protected abstract ActionStateListener createStateListener();

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.listeners.state.ViewerItem#getEventManager()
     */
    public final ViewerEventManager getEventManager() {
        return eventManager;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.listeners.state.ViewerItem#getData()
     */
    public ViewerData getData() {
        return data;
    }
}
