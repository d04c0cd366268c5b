/*
 * Mode button for the TEXT_BOX tool type, with a help tooltip and icons for three states.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class TextBoxButton extends ModeButton {
	public TextBoxButton(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.TEXT_BOX.tooltip(dataModel));
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.textBoxIcon.getImage();
	}

	/**
	 * The active state shows the text box disabled icon, and the selected state shows the on icon.
	 */
	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.textBoxDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.textBoxOnIcon.getImage();
	}

	@Override
	public ToolType getToolType() {
		return ToolType.TEXT_BOX;
	}

}
