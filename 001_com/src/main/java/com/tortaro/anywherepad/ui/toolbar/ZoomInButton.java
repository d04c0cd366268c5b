/*
 * Non-toggleable zoom-in button that drives a ModeSwitchAction created with true. Its icon has
 * three states, and refresh clears the shown flag.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.ModeSwitchAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ZoomInButton extends ToolbarButton {

	public ZoomInButton(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id, dispatcher, dataModel);
		setToolTipText(HelpTopic.ZOOM_IN.tooltip(dataModel));
	}

	@Override
	public Image buildImage() {
		// Priority order is disabled, then shown, then normal; a disabled button never shows the
		// on icon.
		if (!isEnabled()) {
			return ViewerToolbarIcons.zoomInDisabledIcon.getImage();
		}
		if (isShown()) {
			return ViewerToolbarIcons.zoomInOnIcon.getImage();
		}
		return ViewerToolbarIcons.zoomInIcon.getImage();
	}

	protected ControlAction createAction() {
		return new ModeSwitchAction(this, true);
	}

	@Override
	protected void refresh() {
		// Clears the shown flag before the base refresh, so the button comes out of a refresh not
		// shown.
		this.setShown(false);
		super.refresh();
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
