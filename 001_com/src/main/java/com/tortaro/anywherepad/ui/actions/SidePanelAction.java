package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.lists.sidepanel.SidePanelEvent;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelView;
import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.anywherepad.sidepanel.event.data.SidePanelEventData;
import com.tortaro.anywherepad.ui.toolbar.ToolbarButton;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

/**
 * Displays the side-panel tab returned by {@link #getTab()}, entering review
 * mode first if the review room is open.
 * 
 * 
 */
public abstract class SidePanelAction extends ControlAction {

	/**
	 * @param control
	 *            the control the action is registered to
	 * @param eventIds
	 *            action specific events
	 */
	public SidePanelAction(Control control, int... eventIds) {
		super(control, eventIds);
	}

	/**
	 * Every data event is ignored unless a subclass overrides this.
	 */
	@Override
	public void viewerDataChange(CodedEvent event) {
	}

	@Override
	public void perform() {
		((ToolbarButton) getControl()).setSelected(true);

		// Review mode is entered before the tab event is raised.
		if (getController().isReviewRoomOpen()) {
			getController().setReviewMode(true);
			getController().enterReview();
		}

		// getTab is evaluated at click time. The side-panel view is derived from the controller's
		// current permissions.
		Application.raiseEvent(
				Events.newUIEvent(SidePanelEvent.DISPLAY_SIDE_PANEL_TAB, new SidePanelEventData(getTab(), SidePanelView
						.fromPanelState(getController().getPermissions())), IModel.class).build());
	}

	/**
	 * Retrieve the tab associated with this action.
	 * 
	 * @return the tab to display.
	 */
	protected abstract SidebarTab getTab();
}
