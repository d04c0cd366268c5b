package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.common.annotation.tool.state.listener.ToolChangeSource;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.viewer.event.CodedEvent;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action associated with an annotation tool. Commonly this action is attached
 * to a button in the toolbar.
 * 
 * 
 */
public class AnnotationAction extends ControlAction implements ToolChangeSource {

	private final static Logger logger = LoggerFactory.getLogger(AnnotationAction.class);

	/** This action's tool type */
	private final ToolType toolType;
	/** If we got into a pan-forced state */
	private boolean pendingPan = false;

	/**
	 * Constructs a new annotation action.
	 * 
	 * @param control
	 *            the control this action will be attached to
	 * @param type
	 *            the tool type this action will switch to
	 * @param eventIds
	 *            event types this action will respond to
	 */
	public AnnotationAction(Control control, ToolType type, int... eventIds) {
		// These five ids always come first. Extra ids hit the warning branch unless a subclass
		// handles them.
		super(control, ArrayUtils.addAll(new int[] { 401, 1, 415, 300, 202 }, eventIds));
		toolType = type;
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		// Availability is computed for every event, even 401, which ignores it.
		boolean enabled = toolType.isAvailableFor(getController());

		switch (event.getType()) {
		case 1:
			setEnabledDeferred(enabled);
			break;
		case 202:
		case 300:
		case 415:
			setEnabledDeferred(enabled);
			updatePan(enabled);
			break;
		case 401:
			// Event 401's extra is compared with this tool, and a null extra throws. This is not
			// deferred to the UI thread.
			getDisplay().setShown(event.getExtra().equals(toolType));
			break;
		default:
			logger.warn(String.format("Undefined behavior for data event %s.", event.getType()));
			break;
		}
	}

	private void setEnabledDeferred(boolean enable) {
		SwtUtils.runOnUi(() -> {
			PopupBase display = getDisplay();
			if (!display.isDisposed()) {
				display.setEnabled(enable);
			}
		}, true);
	}

	private void updatePan(boolean enabled) {
		// When this tool becomes unavailable while active, switch to pan and remember it. When it
		// becomes available again, restore this tool once.
		if (!enabled && toolType.equals(getController().getActiveTool())) {
			// Apply pan and remember that we forced.
			pendingPan = true;
			// Passes this action as the change source.
			getController().setActiveTool(ToolType.PAN, this);
		} else if (enabled && pendingPan) {
			// Leave pan and forget that we changed it.
			getController().setActiveTool(toolType);
			pendingPan = false;
		}
	}

	/**
	 * @return the toolType
	 */
	public final ToolType getToolType() {
		return toolType;
	}

	@Override
	public void perform() {
		if (!checkPermissions()) {
			return;
		}

		getController().setActiveTool(toolType);
	}

	/**
	 * Validates that it's possible to activate this annotation tool.
	 * 
	 * @return true if this tool can be activated, false if not
	 */
	boolean checkPermissions() {
		// The checks below apply only to tools whose isRestricted() returns false. Other tools
		// always pass.
		boolean isRestricted = !toolType.isRestricted();
		// A closed annotation session shows the disposed or closed dialog. A disabled one shows
		// the disabled dialog.
		if (!getController().isAnnotationOpen() && isRestricted) {
			handleDisposed();
			return false;
		}

		if (getController().isAnnotationDisabled() && isRestricted) {
			showDisabledMessage();
			return false;
		}
		return true;
	}

	/**
	 * Show the disposed or closed dialog, depending on the current context
	 */
	protected void handleDisposed() {
		if (getController().isAnnotationDisposed()) {
			showDisposedMessage();
		} else {
			showClosedMessage();
		}
	}

	/**
	 * Shows the disposed dialog, context aware.
	 */
	protected void showDisposedMessage() {
		MessageKey messageKey = MessageKey.DISPOSED_ANNOTATIONS_MESSAGE;

		// Review room takes precedence over resolution here.
		if (getController().isReviewRoom()) {
			messageKey = MessageKey.DISPOSED_ANNOTATIONS_REVIEW_ROOM;
		} else if (getController().isResolutionPage()) {
			messageKey = MessageKey.DISPOSED_ANNOTATIONS_RESOLUTION;
		}
		DialogFactory.showErrorDialog(MessageKey.DISPOSED_ANNOTATIONS_TITLE, messageKey);
	}

	/**
	 * Shows the closed dialog, context aware.
	 */
	protected void showClosedMessage() {
		UiText titleKey = UiText.MEETING_CLOSED;

		if (getController().isReviewRoom()) {
			titleKey = UiText.REVIEW_ROOM_CLOSED;
		}

		// Checked after review room, so the resolution title wins when both are true.
		if (getController().isResolutionPage()) {
			titleKey = UiText.RESOLUTION_CLOSED;
		}

		DialogFactory.showErrorDialog(titleKey, MessageKey.ERROR_ALREADY_CLOSED_DESCRIPTION);
	}

	/**
	 * Show that annotations are currently disabled.
	 */
	void showDisabledMessage() {
		DialogFactory.showErrorDialog(MessageKey.ANNOTATION_DISABLED_TITLE, MessageKey.ANNOTATION_DISABLED_MESSAGE);
	}
}
