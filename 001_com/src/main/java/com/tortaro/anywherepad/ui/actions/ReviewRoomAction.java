package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

/**
 * Action for the attendee list button. Data events 1 and 415 hide the button's
 * popup; event 417 also updates whether the button is enabled.
 * 
 * 
 */
public class ReviewRoomAction extends ControlAction {

	/**
	 * Instantiates a new review room action.
	 * 
	 * @param control
	 *            the control to register the action with
	 */
	public ReviewRoomAction(Control control) {
		// Event 417 also recomputes the enabled state. Events 1 and 415 only hide the popup.
		super(control, 1, 417, 415);
	}

	@Override
	public void perform() {
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		switch (event.getType()) {
		case 1:
		case 415:
			// Both tasks pass false as runOnUi's second argument, unlike the other actions here.
			SwtUtils.runOnUi(new EnablePanelTask(this), false);
			break;
		case 417:
			SwtUtils.runOnUi(new RefreshPanelTask(this), false);
			break;
		default:
			break;

		}
	}
}
