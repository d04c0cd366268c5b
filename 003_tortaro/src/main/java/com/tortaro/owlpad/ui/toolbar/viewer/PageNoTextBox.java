/*
 * Editable page-number field for the viewer toolbar, starting at "1" with centred text. One
 * PageNoItemStateListener receives its focus events, its action events and the viewer data events
 * it asks for, so all reading and updating of the field goes through that listener. The listener
 * reaches the viewer state through the ViewerItem getters.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.PageNoItemStateListener;
import com.tortaro.owlpad.ui.listeners.state.ViewerItem;
import com.tortaro.owlpad.ui.toolbar.ToolbarTextBox;

import javax.swing.JTextField;

public class PageNoTextBox extends ToolbarTextBox implements ViewerItem {

    private static final long serialVersionUID = -5924641143580214713L;
    private final ViewerData data;
    private final ViewerEventManager eventManager;

    /**
     * Constructor
     * 
     * @param eventManager
     * @param data
     */
    public PageNoTextBox(ViewerEventManager eventManager, ViewerData data) {
        super(4);
        this.data = data;
        this.eventManager = eventManager;
        setText("1");
        setHorizontalAlignment(JTextField.CENTER);
        // data and eventManager are assigned first because the listener is given this object and
        // the registration below goes through getEventManager().
        PageNoItemStateListener stateListener = new PageNoItemStateListener(this);
        addFocusListener(stateListener);
        getEventManager().addViewerDataEventListener(stateListener, stateListener.getEventTypes());
        addActionListener(stateListener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.listeners.state.ViewerItem#getData()
     */
    public ViewerData getData() {
        return data;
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
