/*
 * Viewer toolbar push button for going back one page, the mirror of NextPageButton: it sets a
 * tooltip string and the previous-page icon. Its PrevPageItemStateListener is created by the
 * ViewerToolbarButton constructor, which disables the button, adds the listener for actions and
 * registers it for any event types it names.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.PrevPageItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class PreviousPageButton extends ViewerToolbarButton {

    private static final long serialVersionUID = -217884811472379549L;

    /**
     * @param eventManager
     * @param data
     */
    public PreviousPageButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.prev_page");
    }

    /**
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#getIcon()
     */
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_PREV;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#createStateListener()
     */
    @Override
    protected ButtonStateListener createStateListener() {
        // Called during superclass construction; if it returned null, the base constructor would
        // disable the button and attach nothing.
        return new PrevPageItemStateListener(this);
    }
}
