package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;

import org.eclipse.swt.widgets.Control;

/**
 * Whatever toolbar button is bound to this action will open the annotations
 * panel.
 * 
 * 
 */
public class AnnotationsPanelAction extends SidePanelAction {

	/**
	 * Instantiates a new annotations panel action.
	 * 
	 * @param control
	 *            the control
	 */
	public AnnotationsPanelAction(Control control) {
		super(control);
	}

	@Override
	protected SidebarTab getTab() {
		// Always the annotations tab, regardless of help or review state.
		return SidebarTab.ANNOTATIONS;
	}

}
