/*
 * Plain toolbar button, not a toggle, with the exit icon and tooltip key. Its listener, a
 * LeaveMeetingItemStateListener, is an ActionStateListener and is created without any reference to
 * this button or its data.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.action.LeaveMeetingItemStateListener;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class ExitMeetingButton extends ViewerToolbarButton {

	private static final long serialVersionUID = -9145344186366488308L;

	public ExitMeetingButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setToolTipText("viewer.tooltip.exit");
	}

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_EXIT;
    }

    @Override
    protected ActionStateListener createStateListener() {
        // Unlike the toggle buttons, no button is passed to this listener.
        return new LeaveMeetingItemStateListener();
    }
}
