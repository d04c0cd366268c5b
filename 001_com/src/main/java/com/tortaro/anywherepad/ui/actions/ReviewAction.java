package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.toolbar.ToolbarButton;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

/**
 * Enters review mode when the review room is open, then refreshes the review.
 * The button follows the reviewing state carried by data event 498.
 * 
 * 
 */
public class ReviewAction extends ControlAction {

	/**
	 * Constructs a new review action.
	 * 
	 * @param control
	 *            The control this action will be attached to.
	 * @param eventIds
	 *            Event types this action will respond to.
	 */
	public ReviewAction(Control control, int... eventIds) {
		super(control, eventIds);
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		switch (event.getType()) {
		// Event 498's extra must be a Boolean. A null or other extra throws on the cast or
		// unboxing.
		case 498:
			((ToolbarButton) getControl()).setSelected((boolean) event.getExtra());
			break;
		default:
			break;
		}
	}

	@Override
	public void perform() {
		if (getController().isReviewRoomOpen()) {
			getController().setReviewMode(true);
			getController().enterReview();
		}
		// The review is refreshed even when the review room is not open.
		getController().refreshReview();
	}



}
