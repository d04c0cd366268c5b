/*
 * Toolbar button for zooming out: its listener action, built by createAction, is a
 * ModeSwitchAction created with false. Its image checks the enabled state before the selection,
 * and showing it first clears the selection.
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

public class ZoomOutButton extends ToolbarButton {

	public ZoomOutButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);

		setToolTipText(HelpTopic.ZOOM_OUT.tooltip(data));
	}

	@Override
	public Image buildImage() {
		// Disabled wins over selected: a disabled button that is still selected shows the disabled
		// icon.
		if (!isEnabled()) {
			return ViewerToolbarIcons.zoomOutDisabledIcon.getImage();
		} else if (isSelected()) {
			return ViewerToolbarIcons.zoomOutOnIcon.getImage();
		}

		return ViewerToolbarIcons.zoomOutIcon.getImage();
	}

	protected ControlAction createAction() {
		return new ModeSwitchAction(this, false);
	}

	@Override
	protected void onShow() {
		// Clearing the selection before the base onShow leaves the plain zoom-out icon for later
		// image builds.
		setSelected(false);
		super.onShow();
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
