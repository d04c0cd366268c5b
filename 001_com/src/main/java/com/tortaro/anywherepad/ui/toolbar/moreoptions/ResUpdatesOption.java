/*
 * A toolbar menu entry that shows the update prompt for the current document's resolution. On
 * activation it reads the resolution id from the document info and looks it up in
 * ResolutionRegistry, then shows MeetingChangesPrompt when a result exists. If there is no id, or
 * no registry entry, the click does nothing.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.ui.theme.resource.ImageResource;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ResUpdatesOption extends ToolbarMenuItem {
	private static final ImageResource ICON = new ImageResource("toolbar_option_iconResUpdates.png"); //$NON-NLS-1$
	private static final ImageResource ICON_INVERTED = new ImageResource("toolbar_option_invResUpdates.png"); //$NON-NLS-1$

	public ResUpdatesOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent){
		super(composite, documentViewerData, parent, UiText.VIEWER_TOOLBAR_SCREENSHARE_VIEW_RES_UPDATE
				.getText());
	}
	
	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// getDocumentInfo is used without a null check, so it must return an object. The
		// resolution id itself may be null or empty.
		String resolutionId= context.getDocumentInfo().getResolutionId();
		
		// StringUtils.isNotEmpty treats null and "" alike, so a document without a resolution id
		// ends the click silently.
		if (StringUtils.isNotEmpty(resolutionId)) {
			MeetingDetails res = ResolutionRegistry.getPage(resolutionId);
			// An id that the registry does not know gives null, and then no prompt or message is
			// shown.
			if (res != null) {
				MeetingChangesPrompt.show(res);
			}

		}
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
		// No disabled image resource exists for this option, so null is returned here, as it is
		// for both selected states.
		return null;
	}
}
