/*
 * Toolbar toggle button with the invite icon and tooltip key. In its constructor it attaches an
 * InviteParticipantsMenu built from the same data and event manager, and an
 * InviteParticipantsItemStateListener bound to this button tracks its state.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.InviteParticipantsItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.menu.InviteParticipantsMenu;

import javax.swing.Icon;

public class InviteParticipantsToggleButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = -8837800662350116096L;

	public InviteParticipantsToggleButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		this.setToolTipText("viewer.tooltip.invite");
		// The menu receives this button as its owner, after the tooltip is set.
		this.setMenu(new InviteParticipantsMenu(data, manager, this));
	}

    @Override
    protected ButtonStateListener createStateListener() {
        return new InviteParticipantsItemStateListener(this);
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_INVITE;
    }
}
