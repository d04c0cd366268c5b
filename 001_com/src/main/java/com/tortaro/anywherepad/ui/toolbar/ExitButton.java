/*
 * Toolbar button whose click runs an action made by createAction, a MeetingWindowManager by
 * default, while initListeners returns null. Its tooltip is picked once at construction from the
 * viewer state, and its icon follows selection.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ExitButton extends ToolbarButton {

	public ExitButton(Composite parent, int style, EventDispatcher eventDispatcher,
	        DocumentViewerData data) {
		super(parent, style, eventDispatcher, data);

		setToolTipText(getExitTooltip().get());
		// SWT.LEAD aligns the button's content to the leading edge.
		setAlignment(SWT.LEAD);
	}

	/**
	 * The checks run in a fixed order and the first match wins: a locked viewer gets the help text
	 * even if it is also a previous file or a session document, and only when none apply is the
	 * plain exit-document text used.
	 */
	private StringSupplier getExitTooltip() {
		DocumentViewerData controller = getController();
		if (controller.isLocked()) {
			return UiText.VIEWER_TOOLTIP_EXIT_HELP;
		} else if (controller.getPermissions().isPreviousFile()) {
			return UiText.VIEWER_TOOLTIP_EXIT_PREVIOUS_FILE;
		} else if (controller.isPresenterLocked()) {
			return UiText.VIEWER_TOOLTIP_EXIT_RESOLUTION;
		} else if (controller.hasRestrictedAccess()) {
			return UiText.VIEWER_TOOLTIP_EXIT_REVIEW_ROOM;
		} else if (controller.isSessionDocument()) {
			return UiText.VIEWER_TOOLTIP_EXIT_MEETING;
		} else {
			return UiText.VIEWER_TOOLTIP_EXIT_DOCUMENT;
		}
	}

	@Override
	protected BaseAction initListeners() {
		return null;
	}

	@Override
	public Image buildImage() {
		if (isSelected()) {
			return ViewerToolbarIcons.exitSelectedIcon.getImage();
		} else {
			return ViewerToolbarIcons.exitIcon.getImage();
		}
	}

	@Override
	protected void onShow() {
		// A new action is built on every click. Subclasses change the click behaviour by
		// overriding createAction.
		createAction().perform();
	}

	protected BaseAction createAction() {
		return new MeetingWindowManager(this);
	}
}
