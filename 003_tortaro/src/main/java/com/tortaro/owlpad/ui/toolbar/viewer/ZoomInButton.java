package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.ZoomItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

/**
 * Toolbar button that zooms the viewer in one level (ZoomItemStateListener).
 */
public class ZoomInButton extends ViewerToolbarButton {

    private static final long serialVersionUID = 1L;

    public ZoomInButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.zoom_in");
    }

    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_ZOOM_IN;
    }

    @Override
    protected ButtonStateListener createStateListener() {
        return new ZoomItemStateListener(this, true);
    }
}
