/*
 * Undo push button for the viewer toolbar: it sets a tooltip string and the undo icon. Its
 * UndoItemStateListener, created and wired by the ViewerToolbarButton constructor, handles clicks
 * and decides when the button is enabled, since the base class starts it disabled.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.UndoItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class UndoButton extends ViewerToolbarButton {

    private static final long serialVersionUID = 5999096580825327403L;

    /**
     * @param eventManager
     * @param data
     */
    public UndoButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.undo");
    }

    /**
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#getIcon()
     */
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_UNDO;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#createStateListener()
     */
    @Override
    protected ButtonStateListener createStateListener() {
        // The listener is handed this button, which exposes its ViewerData and event manager
        // through ViewerItem.
        return new UndoItemStateListener(this);
    }
}
