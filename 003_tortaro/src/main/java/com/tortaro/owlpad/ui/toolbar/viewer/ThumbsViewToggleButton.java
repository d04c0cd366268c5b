/*
 * Toggle button for showing and hiding the page thumbnails, going by its tooltip string. A
 * ThumbsViewItemStateListener registered by ViewerToolbarToggleButton handles its clicks and
 * state, and its caption comes from the toolbar text for "thumbs".
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.ThumbsViewItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class ThumbsViewToggleButton extends ViewerToolbarToggleButton {

    private static final long serialVersionUID = 6730697124208284053L;

    /**
     * Constructor
     * 
     * @param eventManager
     * @param data
     */
    public ThumbsViewToggleButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.show_hide_pages");
    }

    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_THUMBS;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarToggleButton#createStateListener()
     */
    @Override
    protected ButtonStateListener createStateListener() {
        return new ThumbsViewItemStateListener(this);
    }

    @Override
    public String getText() {
        // Looked up on every call, so text stored with setText is never what this method returns.
        return ToolbarUtils.getToolbarText("thumbs");
    }
}
