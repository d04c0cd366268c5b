/*
 * A mode button for the action-item tool: it reports ToolType.ACTION_ITEM, takes its tooltip from
 * the ACTION_ITEM help topic, and supplies the three icons that ModeButton.buildImage chooses
 * among.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ActionItemButton extends ModeButton {

	public ActionItemButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
		setToolTipText(HelpTopic.ACTION_ITEM.tooltip(data));
	}

	@Override
	public ToolType getToolType() {
		return ToolType.ACTION_ITEM;
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.actionItemIcon.getImage();
	}

	/**
	 * The disabled-looking icon is returned here because ModeButton.buildImage shows the active
	 * image when the button is disabled or the controller blocks tools.
	 */
	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.actionItemDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.actionItemOnIcon.getImage();
	}
}
