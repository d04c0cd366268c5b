/*
 * Mode button for the UNDERLINE tool type. Its input handler is a SecondaryToolAction bound to
 * that tool type. The three images cover the normal, disabled-look active and on states.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.SecondaryToolAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class UnderlineButton extends ModeButton {
	public UnderlineButton(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.UNDERLINE.tooltip(dataModel));
	}

	@Override
	protected ControlAction createHandler() {
		return new SecondaryToolAction(this, getToolType());
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.underlineIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.underlineDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.underlineOnIcon.getImage();
	}

	@Override
	public ToolType getToolType() {
		return ToolType.UNDERLINE;
	}

	/**
	 * initListeners returns the createHandler result, so subclasses that override createHandler
	 * change the handler this button uses.
	 */
	@Override
	protected BaseAction initListeners() {
		return createHandler();
	}
}
