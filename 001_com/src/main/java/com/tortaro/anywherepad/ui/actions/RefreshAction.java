package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.toolbar.ToolbarButton;
import com.tortaro.anywherepad.undo.UndoManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

/**
 * Undoes the controller's current undo group and redraws the canvas. The
 * button is enabled while there is something to undo and the controller is not
 * busy.
 * 
 * 
 */
public class RefreshAction extends ControlAction {

	/**
	 * Instantiates a new refresh action.
	 * 
	 * @param control
	 *            the control
	 */
	public RefreshAction(Control control) {
		// Listens to data events 1, 301 and 300. Each one recomputes the enabled state.
		super(control, 1, 301, 300);
	}

	@Override
	public void perform() {
		((ToolbarButton) getControl()).setSelected(true);
		// Undoes the controller's current undo group, then redraws the current viewer's canvas so
		// the change shows.
		this.getParticipantModel().undoGroup(getController().getCurrentPageIndex());
		SwtUtils.getCurrentViewer().getScreen().getCanvas().redraw();
	}

	private UndoManager getParticipantModel() {
		return getController().getUndoManager();
	}

	private void refreshEnabled() {
		// Enabled only while the undo manager is not empty and the controller is not busy.
		setEnabledDeferred(!getParticipantModel().isEmpty() && !getController().isBusy());
	}

	private void setEnabledDeferred(boolean enable) {
		SwtUtils.runOnUi(new SetEnabledTask(this, enable), true);
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		refreshEnabled();
	}

}
