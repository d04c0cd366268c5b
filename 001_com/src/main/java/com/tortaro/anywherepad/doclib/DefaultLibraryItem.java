/*
 * Library entry whose icon depends on viewer state: getImagePath ignores the stored path and picks
 * one of two fixed images by whether SwtUtils reports a loaded viewer. Its row is the plain folder
 * view.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.binding.StringSupplier;

final class DefaultLibraryItem extends DocumentLibraryItem {

	DefaultLibraryItem(StringSupplier displayName, String imagePath, LibraryNode directoryObject, int sequenceId) {
		super(displayName, imagePath, directoryObject, sequenceId);
	}

	@Override
	public String getImagePath() {
		return SwtUtils.hasLoadedViewer() ? "docLib_inMeeting_logoConvene.png" : "docLib_preMeeting_logoConvene.png";
	}

	@Override
	public DocumentLibraryRow<?> createView(ItemAction itemAction, DisplaySettings viewInfo) {
		return super.createDefaultView(itemAction, viewInfo);
	}
}
