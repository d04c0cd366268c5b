/*
 * Toolbar toggle button for the agenda, showing the agenda icon and the "agenda" toolbar text. It
 * attaches an AgendaListMenu only when the viewer's open file is a PadMeetingDocument, so for
 * other files the button has no menu. Unlike its sibling buttons it supplies no state listener and
 * returns null instead.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.menu.AgendaListMenu;

import javax.swing.Icon;

public class AgendaListToggleButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = -7587707909712875769L;

	public AgendaListToggleButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		this.setToolTipText("viewer.tooltip.jump_to");
		final IPadDocument padFile = this.getData().getFile();
        // only attach the agenda menu for PadMeetingDocument
        if (padFile instanceof PadMeetingDocument) {
		    // The menu gets the same data and event manager as the button, plus this button as its
		    // owner.
		    setMenu(new AgendaListMenu(getData(), getEventManager(), this));
        }
	}

    @Override
    protected ButtonStateListener createStateListener() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_AGENDA;
    }

    @Override
    public String getText() {
        // The label is resolved through ToolbarUtils from the "agenda" key rather than stored
        // here.
        return ToolbarUtils.getToolbarText("agenda");
    }
}
