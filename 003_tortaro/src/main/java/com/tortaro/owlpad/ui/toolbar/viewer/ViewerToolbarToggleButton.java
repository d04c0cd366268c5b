/*
 * Abstract base for viewer toolbar toggle buttons, the toggle counterpart of ViewerToolbarButton.
 * Both constructors store the shared ViewerData and event manager and then call
 * registerStateListener. That method asks the subclass for its ButtonStateListener, disables the
 * button, adds the listener for actions and subscribes it to the event types it names. The button
 * therefore starts disabled, and any later enabling is left to that listener; subclasses supply it
 * through createStateListener.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.ViewerItem;
import com.tortaro.owlpad.ui.toolbar.ToolbarToggleButton;

import javax.swing.Icon;

public abstract class ViewerToolbarToggleButton extends ToolbarToggleButton implements ViewerItem {

    private static final long serialVersionUID = 2301611843509564077L;
    private final ViewerData data;
    private final ViewerEventManager eventManager;

    /**
     * Button listener
     */
    private final ButtonStateListener listener;

    /**
     * Constructor
     * 
     * @param eventManager
     * @param data
     */
    public ViewerToolbarToggleButton(ViewerEventManager eventManager, ViewerData data) {
        super(36, 26);
        this.data = data;
        this.eventManager = eventManager;
        // Must come after the two assignments above, because the registration goes through
        // getEventManager(), which would still return null before them.
        listener = registerStateListener();
    }

    /**
     * Constructor for a button showing defaultIcon while deselected.
     */
    public ViewerToolbarToggleButton(ViewerEventManager eventManager, ViewerData data, Icon defaultIcon) {
        // Same setup as the first constructor, except that defaultIcon is passed on to
        // ToolbarToggleButton.
        super(36, 26, defaultIcon);
        this.data = data;
        this.eventManager = eventManager;
        listener = registerStateListener();
    }

    private ButtonStateListener registerStateListener() {
        ButtonStateListener listener;
        listener = createStateListener();
        // Disabled whatever the listener is; with a null listener nothing is attached, and the
        // button stays disabled unless other code enables it.
        setEnabled(false);
        if (listener != null) {
            addActionListener(listener);
            // A listener whose event types are null still receives clicks but is not subscribed to
            // viewer data events.
            if (listener.getEventTypes() != null) {
                getEventManager().addViewerDataEventListener(listener, listener.getEventTypes());
            }
        }
        return listener;
    }

    /**
     * Returns null if no listener is required.
     * @return ButtonStateListener
     */
    protected abstract ButtonStateListener createStateListener();

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.listeners.state.ViewerItem#getData()
     */
    public final ViewerData getData() {
        return this.data;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.listeners.state.ViewerItem#getEventManager()
     */
    public final ViewerEventManager getEventManager() {
        return eventManager;
    }

}
