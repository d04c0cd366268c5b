/*
 * Defines the note button of the viewer toolbar as a mode button for the NOTE tool type, with its
 * tooltip taken from the NOTE help topic.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class NoteTool extends ModeButton {
	public NoteTool(Composite parent, int style, EventDispatcher controller,
			DocumentViewerData model) {
		super(parent, style, controller,model);
		setToolTipText(HelpTopic.NOTE.tooltip(model));
	}
	@Override
	public ToolType getToolType() {
		return ToolType.NOTE;
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.noteIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.noteDisabledIcon.getImage();
	}

	/**
	 * The selected state uses a separate "on" icon, while the normal and active states use the
	 * plain and disabled note icons.
	 */
	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.noteOnIcon.getImage();
	}

}
