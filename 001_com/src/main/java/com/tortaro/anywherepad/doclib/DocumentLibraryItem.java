/*
 * Immutable fixed library entries, each holding a display-name supplier, an icon path, an optional
 * target folder and a sequence id. An entry is a folder exactly when it has a target node, and its
 * row is a FolderView.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

/**
 * Fixed entries of the document library. Their order in a list is given by the sequence id.
 */
public class DocumentLibraryItem extends BaseDocumentLibraryObject {
	/**
	 * Sequence ids -4, -3, -1 and 0 order these entries among themselves when
	 * LibraryItem.compareItems sorts them. Items without a sequence id skip that step and fall
	 * through to the folder and name comparison.
	 */
	public static final DocumentLibraryItem defaultItem = new DefaultLibraryItem(UiText.DOCUMENT_LIBRARY_DEFAULT, null, LibraryNode.DEFAULT_NODE, -4);
	public static final DocumentLibraryItem blankSheetItem = new DocumentLibraryItem(UiText.BLANK_SHEET, "docLib_preMeeting_blankSheet.png", null, -3);
	public static final DocumentLibraryItem folderUpItem = new DocumentLibraryItem(DocLibConstants.LIBRARY_ICON_TYPE, "docLib_preMeeting_folderGeneric.png", LibraryNode.PHOTO_LIBRARY_NODE, -1);
	public static final DocumentLibraryItem upOneLevelItem = new DocumentLibraryItem(UiText.FILES_PHOTOS_UP_ONE_LEVEL, "docLib_inMeeting_upOneLevel.png", null, 0);
	
	private final StringSupplier displayName;
	private final String imagePath;
	private final LibraryNode directoryObject;
	private final int sequenceId;

	DocumentLibraryItem(StringSupplier displayName, String imagePath, LibraryNode directoryObject, int sequenceId) {
		this.displayName = displayName;
		this.imagePath = imagePath;
		this.directoryObject = directoryObject;
		this.sequenceId = sequenceId;
	}

	@Override
	public String getDisplayName() {
		return displayName.get();
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	@Override
	public boolean isFolder() {
		// A non-null target node makes the entry a folder, so the view navigates into it instead
		// of opening it; blankSheetItem and upOneLevelItem are therefore treated as files.
		return directoryObject != null;
	}

	@Override
	public LibraryNode getDirectoryObject() {
		return directoryObject;
	}

	@Override
	public Integer getSequenceId() {
		return sequenceId;
	}
	
	public DefaultItem createDefaultView(ItemAction itemAction, DisplaySettings viewInfo) {
		return new FolderView(this, itemAction, viewInfo);
	}

	@Override
	public DocumentLibraryRow<?> createView(ItemAction itemAction, DisplaySettings viewInfo) {
		return createDefaultView(itemAction, viewInfo);
	}
}
