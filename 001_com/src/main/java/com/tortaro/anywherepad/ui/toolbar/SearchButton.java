/*
 * Non-toggleable toolbar button that shows the search icon and gets its help tooltip. Its mouse
 * handling is a ResetAction that initListeners builds through createAction.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.ResetAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class SearchButton extends ToolbarButton {

	public SearchButton(Composite composite, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(composite, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.SEARCH.tooltip(dataModel));
	}

	@Override
	public Image buildImage() {
		return ViewerToolbarIcons.searchIcon.getImage();
	}

	/**
	 * Called from the ToolbarButton constructor by way of initListeners, so the action must not
	 * rely on state that this subclass sets up later.
	 */
	protected ControlAction createAction() {
		return new ResetAction(this);
	}

	@Override
	public boolean isToggleable() {
		return false;
	}

	@Override
	protected BaseAction initListeners() {
		return createAction();
	}

}
