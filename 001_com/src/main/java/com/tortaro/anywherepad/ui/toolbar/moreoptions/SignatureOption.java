/*
 * A toolbar menu entry for signatures that hands its action to the action listener. It shows
 * state-specific icons, and registers on the context's event bus for coded events of type 300
 * during initialization.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class SignatureOption extends ToolbarMenuItem {
	/**
	 * Static icon resources for the normal, hover and disabled states, shared by all instances.
	 */
	private static final ImageResource ICON = new ImageResource("toolbar_option_iconSignature.png"); //$NON-NLS-1$
	private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invSignature.png"); //$NON-NLS-1$
	private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconSignature_disabled.png"); //$NON-NLS-1$

	public SignatureOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
		super(composite, documentViewerData,parent,UiText.VIEWER_TOOLTIP_SIGNATURE.getText());
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		super.initialize();
		// The listener is added for coded events of type 300 after the base initialization has
		// run.
		getContext().getEventBus().addListener(this, 300);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// All behaviour is delegated. A listener must be available before activation, because
		// perform on null would throw a NullPointerException.
		getActionListener().perform();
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
