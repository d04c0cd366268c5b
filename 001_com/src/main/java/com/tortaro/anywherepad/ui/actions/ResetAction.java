package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.toolbar.SearchButton;
import com.tortaro.viewer.event.CodedEvent;

/**
 * Resets the view of the controller when performed.
 */
public class ResetAction extends ControlAction {

	/**
	 * Instantiates a new reset action.
	 * 
	 * @param control
	 *            the control
	 */
	public ResetAction(SearchButton control) {
		// The search button is only a carrier; nothing here changes its state.
		super(control);
	}

	@Override
	public void perform() {
		// Performing only resets the controller's view, whatever the search state.
		getController().resetView();
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		//This action does not have a state to
		//follow.
	}
	
	

}
