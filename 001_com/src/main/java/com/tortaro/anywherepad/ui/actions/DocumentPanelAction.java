package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.toolbar.DisposingButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.viewer.event.CodedEvent;

/**
 * Annotation action for a button with a flyout. Performing the action while
 * its tool is already active toggles the flyout, and data event 300 hides it.
 * 
 * 
 */
public class DocumentPanelAction extends AnnotationAction {

	/**
	 * Constructs a new document panel action.
	 * 
	 * @param control
	 *            the control this action will be attached to
	 * @param type
	 *            the tool type this action will switch to
	 */
	public DocumentPanelAction(DisposingButton control, ToolType type) {
		super(control, type);
	}

	/**
	 * Get the displayed document panel
	 * 
	 * @return the displayed document panel
	 */
	public DisposingButton getDocumentPanel() {
		// Calls super.getDisplay because getDisplay here delegates back to this method and would
		// recurse.
		return (DisposingButton) super.getDisplay();
	}

	@Override
	public void perform() {
		if (!checkPermissions()) {
			return;
		}

		// Clicking the already active tool toggles the flyout. The tool is set again either way.
		if (getToolType().equals(getController().getActiveTool())) {
			SwtUtils.runOnUi(new ToggleDocumentPanelTask(this), true);
		}

		getController().setActiveTool(getToolType());
	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		// The superclass updates enabled state and forced pan first. The flyout is then hidden on
		// event 300.
		super.viewerDataChange(event);
		switch (event.getType()) {
		case 300:
			SwtUtils.runOnUi(new ShowDocumentPanelTask(this), true);
		}
	}

	/**
	 * @return the display
	 */
	@Override
	public PopupBase getDisplay() {
		// Overridden so inherited code that uses getDisplay works on the DisposingButton.
		return getDocumentPanel();
	}

}
