/*
 * A toolbar menu entry that opens a confirmation dialog for deleting private annotations. At click
 * time it checks whether the current meeting already has meeting annotations, and picks the prompt
 * variant from that. The shared viewer context is handed to the dialog unchanged.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.dialog.DeletePrivateAnnotationsDialog;
import com.tortaro.anywherepad.ui.dialog.PromptType;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class DeletePrivateAnnotationsOption extends ToolbarMenuItem {
	private static final ImageResource ICON = new ImageResource("toolbar_option_deletePrivateAnnotation.png"); //$NON-NLS-1$
	private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invDeletePrivateAnnotation.png"); //$NON-NLS-1$
	private static final ImageResource ICON_DISABLED = new ImageResource("toolbar_option_iconDeletePrivateAnnotation_disabled.png"); //$NON-NLS-1$


	public DeletePrivateAnnotationsOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
		super(composite, documentViewerData,parent,UiText.VIEWER_TOOLBAR_SCREENSHARE_DELETE_PRIVATE_ANNOTATIONS
				.getText());
	}
	
	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// The prompt type is decided on every click, not at construction, so annotations added
		// since the menu was built are taken into account.
		PromptType promptType;
		// Example: if the current meeting id has meeting annotations, the dialog gets
		// PROMPT_ON_CHOICE_MEETING; if it has none, it gets the plain PROMPT_ON_CHOICE.
		if (context.hasMeetingAnnotations(context.getMeetingId())) {
			promptType = PromptType.PROMPT_ON_CHOICE_MEETING;
		} else {
			promptType = PromptType.PROMPT_ON_CHOICE;
		}
		// The whole context is passed, not only the meeting id, so the dialog works against the
		// same viewer data this option reads.
		new DeletePrivateAnnotationsDialog(context, promptType).open();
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
		// No selected or selected-hover icon is defined, so both getters return null.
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
