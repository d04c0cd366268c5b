package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.search2.SearchController;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

/**
 * Controller for the search navigation buttons. Enables the button based on
 * the state of the search controller.
 * 
 * 
 */
public class SetActiveAction extends ControlAction {

	private final SearchController stateModel;
	private final boolean start;

	/**
	 * @param control
	 *            the control with which this action will be registered
	 * @param start
	 *            selects which navigation this action performs
	 */
	public SetActiveAction(Control control, boolean start) {
		// Registers for data event 1042 only. The search controller is captured once, when the
		// action is built.
		super(control, 1042);
		this.start = start;
		this.stateModel = getController().getSearchController();
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		// The state is read on the calling thread and applied on the UI thread. A disposed display
		// is skipped.
		final boolean enabled = stateModel.isSearchComplete();
		SwtUtils.runOnUi(() -> {
			if (!getDisplay().isDisposed()) {
				getDisplay().setEnabled(enabled);
			}
		}, true);
	}

	@Override
	public void perform() {
		// The button is shown as selected before any navigation happens.
		getDisplay().setShown(true);
		if (start) {
			stateModel.navigatePrevious();
		} else {
			stateModel.navigateFirst();
		}
	}

}
