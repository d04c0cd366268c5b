/*
 * Toolbar button for the help overlay. Clicks run a ToggleFlagAction, and every selection change,
 * whether from setFirstView, setMenuVisible or scheduleRefresh, goes through setSelected. That
 * method updates the base state and then posts a UI task that redraws the icon and records on the
 * viewer data whether help is open.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.help.view.actions.toggle.ToggleFlagAction;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class HelpButton extends ToolbarButton {
	/**
	 * Same object as the data passed to super; getDocument returns it so the posted task can set
	 * the help-open flag.
	 */
	DocumentViewerData viewerData;

	public HelpButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);
		setToolTipText(UiText.VIEWER_TOOLTIP_HELP.getText());
		viewerData = data;
	}

	@Override
	public Image buildImage() {
		if (isSelected()) {
			return ViewerToolbarIcons.helpOnIcon.getImage();
		} else {
			return ViewerToolbarIcons.helpIcon.getImage();
		}
	}

	@Override
	protected BaseAction initListeners() {
		return new ToggleFlagAction(this);
	}

	@Override
	public void setSelected(boolean active) {
		super.setSelected(active);
		// The posted task reads isSelected when it runs rather than capturing active, and sets
		// both the icon and the document's help-open flag from that one value.
		SwtUtils.runOnUi((Runnable) () -> {
				setImage(isSelected()
				        ? ViewerToolbarIcons.helpOnIcon.getImage()
				        : ViewerToolbarIcons.helpIcon.getImage());

				getDocument().setHelpOpen(isSelected());

			}, false);
	}

	/** On the user's first view the help opens: the button is selected (setSelected). */
	public void setFirstView(boolean firstView) {
		setSelected(firstView);
	}

	/** Shows or hides the help overlay: the button's selection (setSelected). */
	public void setMenuVisible(boolean visible) {
		setSelected(visible);
	}

	@Override
	public boolean isToggleable() {
		return false;
	}

	private DocumentViewerData getDocument() {
		return viewerData;
	}

	/**
	 * Redraws the button by switching its active state off and on again.
	 */
	public void scheduleRefresh() {
		setSelected(false);
		setSelected(true);
	}

}
