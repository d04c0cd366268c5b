/*
 * Toolbar button that opens the agenda side panel through an AgendaPanelAction; it is a ListTab,
 * is never toggleable, and draws the selected or plain agenda icon depending on its selection.
 * When the viewer data is locked, its tooltip is the locked text rather than the help topic.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.AgendaPanelAction;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.lists.sidepanel.ListTab;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class AgendaListButton extends ToolbarButton implements ListTab {

	public AgendaListButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);

		if (data.isLocked()) {
			setToolTipText(data.getLockedTooltip().getText());
		} else {
			setToolTipText(HelpTopic.AGENDA_LIST.tooltip(data));
		}
	}

	@Override
	public Image buildImage() {
		if (isSelected()) {
			return ViewerToolbarIcons.agendaSelectedIcon.getImage();
		} else {
			return ViewerToolbarIcons.agendaIcon.getImage();
		}
	}

	@Override
	protected BaseAction initListeners() {
		return new AgendaPanelAction(this);
	}

	@Override
	protected void onShow() {
		// Selection is cleared before handing over to the base onShow, so buildImage returns the
		// plain agenda icon afterwards unless something selects the button again.
		setSelected(false);
		super.onShow();
	}

	@Override
	public boolean isToggleable() {
		return false;
	}
}
