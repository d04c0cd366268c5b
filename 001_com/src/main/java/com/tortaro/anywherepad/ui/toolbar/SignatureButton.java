/*
 * Mode button for the SIGNATURE tool type, with a help tooltip and three icons.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class SignatureButton extends ModeButton {
	public SignatureButton(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.SIGNATURE.tooltip(dataModel));
	}

	@Override
	public ToolType getToolType() {
		return ToolType.SIGNATURE;
	}

	@Override
	protected Image createNormalImage() {
		return ViewerToolbarIcons.signatureIcon.getImage();
	}

	/**
	 * The active state uses the signature disabled icon, and the selected state uses the on icon.
	 */
	@Override
	protected Image createActiveImage() {
		return ViewerToolbarIcons.signatureDisabledIcon.getImage();
	}

	@Override
	protected Image createSelectedImage() {
		return ViewerToolbarIcons.signatureOnIcon.getImage();
	}

}
