/*
 * Toggle button that carries the screen-share menu: besides a tooltip string and icon it attaches
 * a ScreenShareMenu built from the same data and event manager. ViewerToolbarToggleButton
 * registers its ScreenShareItemStateListener for clicks and viewer events.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.ScreenShareItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.menu.ScreenShareMenu;

import javax.swing.Icon;

public class ScreenShareToggleButton extends ViewerToolbarToggleButton {

    private static final long serialVersionUID = -8837800662350116096L;

    /**
     * Constructor
     * 
     * @param eventManager
     * @param data
     */
    public ScreenShareToggleButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.share");
        // The menu gets the constructor arguments and this button; by this point the superclass
        // has already created and registered the state listener.
        setMenu(new ScreenShareMenu(data, eventManager, this));

    }

    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_SHARE;

    }

    @Override
    protected ButtonStateListener createStateListener() {
        return new ScreenShareItemStateListener(this);
    }
}
