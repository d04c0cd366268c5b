package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

/**
 * An annotation action that only follows data event 401: its button is shown
 * as selected when the event's tool is this action's tool.
 * 
 */
public class ParticipantStateAction extends AnnotationAction {

	/**
	 * @param control
	 *            the registering control
	 * @param toolType
	 *            the type of tool to add as part of this action
	 */
	public ParticipantStateAction(Control control, ToolType toolType) {

		super(control, toolType);
	}

	@Override
	public void viewerDataChange(CodedEvent event) {

		// Replaces the superclass handler entirely, so events 1, 415, 300 and 202 no longer update
		// enabled state or forced pan.
		switch (event.getType()) {
		case 401:
			SwtUtils.runOnUi(() -> {
				if (!getDisplay().isDisposed()) {
					// Runs on the UI thread here, unlike the 401 branch in AnnotationAction.
					getDisplay().setShown(event.getExtra().equals(getToolType()));
				}
			}, true);
			break;
		default:
			break;
		}

	}

}
