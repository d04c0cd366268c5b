/*
 * Mode button for the conversation tool: it reports ToolType.CONVERSATION, takes its tooltip from
 * the CONVERSATION help topic, and supplies the normal, disabled and on icons that
 * ModeButton.buildImage picks among by selection and tool availability.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ConversationButton extends ModeButton {

	public ConversationButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
		setToolTipText(HelpTopic.CONVERSATION.tooltip(data));
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.conversationItemIcon.getImage();
	}

	@Override
	protected Image createActiveImage() {
		// Returned as the active image, which ModeButton shows when the button is disabled or the
		// controller blocks tools.
		return ViewerToolbarIcons.conversationDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.conversationOnIcon.getImage();
	}

	@Override
	public ToolType getToolType() {
		return ToolType.CONVERSATION;
	}

}
