package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.AttendeeListItemStateListener;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.menu.AttendeeListMenu;

import javax.swing.Icon;

/**
 * Toolbar button that handles the Attendee List
 * 
 */
public class AttendeeListToggleButton extends ViewerToolbarToggleButton {

	/** Standard UID */
	private static final long serialVersionUID = 5827245323182013388L;

	/**
	 * Instantiate a new attendee list button
	 * 
	 * @param evtManager
	 *            the event manager
	 * @param data
	 *            the viewer data
	 */
	public AttendeeListToggleButton(ViewerEventManager evtManager,
			ViewerData data) {
		// The menu below takes this button as its owner, so the base setup must finish first.
		super(evtManager, data);

		// set the tooltip
		setToolTipText("viewer.tooltip.attendees");

		AttendeeListMenu menu = new AttendeeListMenu(data,
				evtManager, this);
		setMenu(menu);
	}

	@Override
	public Icon getIcon() {
		// The icon follows the selection, so toggling the button switches the image with no other
		// update.
		return isSelected() ? ToolbarUtils.ICON_VIEWER_ATTENDEES_ON
				: ToolbarUtils.ICON_VIEWER_ATTENDEES;
	}

	@Override
	protected ButtonStateListener createStateListener() {
		return new AttendeeListItemStateListener(this);
	}
}
