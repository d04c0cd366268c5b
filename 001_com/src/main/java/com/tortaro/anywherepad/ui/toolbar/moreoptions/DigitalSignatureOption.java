/*
 * A toolbar menu entry for digital signing. It is enabled from the viewer data's signature
 * permission when it is built. On activation it posts a SignatureDialogTask to the UI thread, and
 * that task opens the signing dialog. The task also logs failures through this class's logger.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DigitalSignatureOption extends ToolbarMenuItem {
	/**
	 * Package-visible so that SignatureDialogTask, in the same package, can log dialog failures
	 * under this class's name.
	 */
	static final Logger LOG = LoggerFactory.getLogger(DigitalSignatureOption.class);
	private static final ImageResource ICON = new ImageResource("toolbar_option_iconDigSignature.png"); //$NON-NLS-1$
	private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invDigSignature.png"); //$NON-NLS-1$
	private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconDigSignature_disabled.png"); //$NON-NLS-1$

	public DigitalSignatureOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
		super(composite, documentViewerData, parent,UiText.DIGITAL_SIGNATURE_MORE_OPTIONS.getText());
		// The enabled state is read once from isSignatureAllowed here, and nothing in this class
		// sets it again afterwards.
		setEnabled(documentViewerData.isSignatureAllowed());
	}

	/** {@inheritDoc} */
	@Override
	protected void initialize() {
		super.initialize();
		// The listener is added to the context's event bus for coded events of type 300, after the
		// base initialization has run.
		getContext().getEventBus().addListener(this, 300);
	}

	/** {@inheritDoc} */
	@Override
	protected void execute() {
		showSignatureDialog();
	}

	/**
	 * Open signature dialog
	 */
	public void showSignatureDialog() {
		// This method is public, so it can open the dialog without a menu click. Any exception
		// from building or opening the dialog is caught and logged inside the task.
		SwtUtils.runOnUi(new SignatureDialogTask(this) , true);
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
