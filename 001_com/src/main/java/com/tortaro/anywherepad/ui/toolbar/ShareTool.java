/*
 * Provides the share button of the viewer toolbar. It owns a more-options ToolbarPanel popup
 * parented to the main shell and handles clicks through a ReviewStateAction.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.ReviewStateAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.ui.toolbar.moreoptions.ToolbarPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ShareTool extends ToolbarButton {

	public ShareTool(Composite parent, int style, EventDispatcher controller,
			DocumentViewerData model) {
		super(parent,style, controller, model);
		setToolTipText(UiText.VIEWER_TOOLTIP_SHARE.getText());
		// The popup takes this button as its last argument and reads the controller and model that
		// were passed to the base constructor.
		this.setPanel(new ToolbarPanel(SwtUtils.getMainShell(), getController(), getModel(), this));
	}

	@Override
	public Image buildImage() {
		// The icon follows isShown: it is the selected share icon while isShown is true and the
		// plain one otherwise.
		return isShown() ? ViewerToolbarIcons.shareSelectedIcon.getImage() : ViewerToolbarIcons.shareIcon.getImage();
	}

	/** The toolbar this tool opens: the more-options toolbar panel set in the constructor (getPanel). */
	public com.tortaro.anywherepad.ui.annotation.colorpicker.ScrollPopup getParentToolbar() {
		return getPanel();
	}

	protected ControlAction createAction() {
		return new ReviewStateAction(this);
	}

	@Override
	protected BaseAction initListeners() {
		return createAction();
	}

}
