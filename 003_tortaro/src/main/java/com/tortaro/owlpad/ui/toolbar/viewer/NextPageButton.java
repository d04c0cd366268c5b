/*
 * Viewer toolbar push button for moving to the next page: it sets a tooltip string and the
 * next-page icon, and hands state handling to a NextPageItemStateListener that the
 * ViewerToolbarButton constructor creates, adds as action listener and, when it names event types,
 * registers with the event manager.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.NextPageItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class NextPageButton extends ViewerToolbarButton {

    private static final long serialVersionUID = 7620344419979671759L;

    /**
     * @param eventManager
     * @param data
     */
    public NextPageButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.next_page");
    }

    /**
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#getIcon()
     */
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_NEXT;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#createStateListener()
     */
    @Override
    protected ButtonStateListener createStateListener() {
        // Runs from the superclass constructor, before this class's constructor body, so the
        // listener receives a button whose tooltip is not yet set.
        return new NextPageItemStateListener(this);
    }

}
