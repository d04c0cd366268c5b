package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;

import org.eclipse.swt.widgets.Control;

/**
 * Whatever toolbar button is bound to this action will open the agenda panel,
 * or the help topics panel while help is visible.
 * 
 * 
 */
public class AgendaPanelAction extends SidePanelAction {

	/**
	 * Instantiates a new agenda panel action.
	 * 
	 * @param control
	 *            the control
	 */
	public AgendaPanelAction(Control control) {
		super(control);
	}

	@Override
	protected SidebarTab getTab() {
		// Evaluated on each perform, so the tab depends on whether help is visible at click time.
		return getController().isHelpVisible() ? SidebarTab.HELP_TOPICS : SidebarTab.AGENDA;
	}
}
