/*
 * Toolbar toggle button with the attendees icon and tooltip key. In its constructor it attaches an
 * AttendeeListMenu built from the same data and event manager, and its state is tracked by an
 * AttendeeListItemStateListener bound to this button.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.AttendeeListItemStateListener;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.menu.AttendeeListMenu;

import javax.swing.Icon;

public class AttendeeListToggleButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = 5827245323182013388L;

	public AttendeeListToggleButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setToolTipText("viewer.tooltip.attendees");
		// The menu receives this button as its owner, after the tooltip is set.
		setMenu(new AttendeeListMenu(data, manager, this));
	}

    @Override
    protected ButtonStateListener createStateListener() {
        return new AttendeeListItemStateListener(this);
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_ATTENDEES;
    }
}
