package com.tortaro.anywherepad.doclib;

/**
 * Base of the entries a library list shows. Entries without a size or date show none.
 */
public abstract class BaseDocumentLibraryObject implements LibraryItem {

	@Override
	public String getFormattedFileSize() {
		return "";
	}

	@Override
	public String getFormattedLastModifiedDate() {
		return "";
	}
}
