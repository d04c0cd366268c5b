/*
 * Mode button that selects the PAN tool type, with a help tooltip and pan icons.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class PanButton extends ModeButton {
	public PanButton(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.PAN.tooltip(dataModel));
	}

	@Override
	public ToolType getToolType() {
		return ToolType.PAN;
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.panIcon.getImage();
	}

	/**
	 * The active image is the same pan icon as the normal image; only the selected state switches
	 * to the on icon.
	 */
	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.panIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.panOnIcon.getImage();
	}
}
