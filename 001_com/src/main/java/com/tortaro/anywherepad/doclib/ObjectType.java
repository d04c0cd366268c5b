/*
 * Kinds of library object, each with a predicate that is true only for its own constant.
 */
package com.tortaro.anywherepad.doclib;

@Deprecated
public enum ObjectType {
	ADAPTER, BLANK_SHEET, FOLDER, PHOTO, ROOT;

	public boolean isAdapter() {
		return ADAPTER == this;
	}

	public boolean isFolder() {
		return FOLDER == this;
	}

	public boolean isPhoto() {
		return PHOTO == this;
	}

	public boolean isRoot() {
		return ROOT == this;
	}
	
	public boolean isBlankSheet() {
		return BLANK_SHEET == this;
	}
}
