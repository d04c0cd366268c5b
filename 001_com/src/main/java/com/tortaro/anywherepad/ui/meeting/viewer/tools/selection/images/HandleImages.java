package com.tortaro.anywherepad.ui.meeting.viewer.tools.selection.images;

import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;

/**
 * Images of the handles drawn around a selected annotation or signature.
 */
public final class HandleImages {

	/** The corner handle for resizing. */
	public static final Image RESIZE_HANDLE = new ImageResource("selection_resizeHandle.png").getImage();

	private HandleImages() {
	}
}
