/*
 * A toolbar menu entry that prints the current document through a DocumentPrinter bound to the
 * same viewer context. The item also registers on the context's event bus for coded events of type
 * 300 once it is initialized.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.print.DocumentPrinter;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class PrintDocumentOption extends ToolbarMenuItem {
	private static final ImageResource ICON = new ImageResource("toolbar_option_iconPrintDocumentMarker.png"); //$NON-NLS-1$
	private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invPrintDocumentMarker.png"); //$NON-NLS-1$
	private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconPrintDocumentMarker_disabled.png"); //$NON-NLS-1$
	/**
	 * A single printer is created in the constructor with this option's context and is reused for
	 * every print request.
	 */
	private final DocumentPrinter printer;

	public PrintDocumentOption(Composite composite, DocumentViewerData context,ToolbarPanel parent){
		super(composite, context,parent, UiText.VIEWER_TOOLBAR_SCREENSHARE_PRINT_THIS_DOCUMENT
				.getText());
		this.printer = new DocumentPrinter(context);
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
		// Printing is delegated entirely to the printer held in the field, which uses the context
		// it was given at construction.
		printer.print();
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
