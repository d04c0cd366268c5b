/*
 * Mode button for the STRIKETHROUGH tool type. Its input handler is a PrimaryToolAction bound to
 * that tool type. The three images cover the normal, disabled-look active and on states.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.PrimaryToolAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class StrikethroughButton extends ModeButton {
	public StrikethroughButton(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.STRIKETHROUGH.tooltip(dataModel));
	}

	/**
	 * getToolType returns a constant and reads no instance state, so the handler can be built at
	 * any point during construction.
	 */
	@Override
	protected ControlAction createHandler() {
		return new PrimaryToolAction(this, getToolType());
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.strikethroughIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.strikethroughDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.strikethroughOnIcon.getImage();
	}

	@Override
	public ToolType getToolType() {
		return ToolType.STRIKETHROUGH;
	}

	/**
	 * initListeners hands back the same PrimaryToolAction that createHandler builds, so both paths
	 * yield one kind of handler.
	 */
	@Override
	protected BaseAction initListeners() {
		return createHandler();
	}
}
