/*
 * A toolbar menu entry that shows or hides the timer. Each activation flips the timer-visible flag
 * stored on the shared viewer context.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ShowTimerOption extends ToolbarMenuItem {
	/**
	 * Static icon resources for the normal, hover and disabled states, shared by all instances.
	 */
	private static final ImageResource ICON = new ImageResource("toolbar_option_iconTimer.png"); //$NON-NLS-1$
	private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invTimer.png"); //$NON-NLS-1$
	private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconTimer_disabled.png"); //$NON-NLS-1$

	public ShowTimerOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
		super(composite, documentViewerData,parent,UiText.VIEWER_TOOLBAR_MENU_SCREENSHARE_SHOW_TIMER.getText());
	}
	
	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// The toggle reads the current flag from the context, not from the item's checked state.
		// Example: if isTimerVisible is true, the call sets it to false; the next click sets it
		// back to true.
		context.setTimerVisible(!context.isTimerVisible());
	}
	
	/** {@inheritDoc} */
	@Override
	protected Image getNormalImage() {
		return ICON.getImage();
	}
	
	/** {@inheritDoc} */
	@Override
	protected Image getHoverImage() {
		return ICON_INVERTED.getImage();
	}
	
	/** {@inheritDoc} */
	@Override
	protected Image getSelectedImage() {
		// No selected or selected-hover icon is defined, so null is returned for both states.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected Image getSelectedHoverImage() {
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Image getDisabledImage() {
		return ICON_DISABLED.getImage();
	}
}
