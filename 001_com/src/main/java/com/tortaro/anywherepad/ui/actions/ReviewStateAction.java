package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.toolbar.ShareTool;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;

/**
 * Runs a {@link ControlEnabler} for the share tool on data events 1, 415 and
 * 417.
 * 
 * 
 */
public class ReviewStateAction extends ControlAction {

	/**
	 * @param shareTool
	 *            the control the action is registered to
	 */
	public ReviewStateAction(ShareTool shareTool) {
		super(shareTool, 1, 417, 415);
	}

	@Override
	public void perform() {
	}

	@Override
	public void viewerDataChange(CodedEvent event) {

		switch (event.getType()) {
		case 1:
		case 415:
		case 417:
			// Each of these events reruns the enabler on the UI thread. Performing does nothing.
			SwtUtils.runOnUi(new ControlEnabler(this), true);
			break;
		default:
			break;
		}
	}

	/**
	 * Always true for this action.
	 */
	final boolean isAllowed() {
		return true;
	}

}
