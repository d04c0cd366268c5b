package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.toolbar.EraserButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.viewer.event.CodedEvent;

/**
 * Annotation action for the eraser button and its flyout. Performing the
 * action while its tool is already active toggles the flyout, and data event
 * 300 hides it.
 * 
 * 
 */
public class ChatPanelAction extends AnnotationAction {

	/**
	 * Constructs a new chat panel action.
	 * 
	 * @param control
	 *            the control this action will be attached to
	 * @param type
	 *            the tool type this action will switch to
	 */
	public ChatPanelAction(EraserButton control, ToolType type) {
		super(control, type);
	}

	/**
	 * Get the displayed chat panel
	 * 
	 * @return the displayed chat panel
	 */
	public EraserButton getChatPanel() {
		// Calls super.getDisplay because getDisplay here delegates back to this method and would
		// recurse.
		return (EraserButton) super.getDisplay();
	}

	@Override
	public void perform() {
		if (!checkPermissions()) {
			return;
		}

		// Clicking the already active tool toggles the eraser flyout. The tool is set again either
		// way.
		if (getToolType().equals(getController().getActiveTool())) {
			SwtUtils.runOnUi(new ToggleChatPanelTask(this), true);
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
			SwtUtils.runOnUi(new ShowChatPanelTask(this), true);
		}
	}

	/**
	 * @return the display
	 */
	@Override
	public PopupBase getDisplay() {
		// Overridden so inherited code that uses getDisplay works on the EraserButton.
		return getChatPanel();
	}

}
