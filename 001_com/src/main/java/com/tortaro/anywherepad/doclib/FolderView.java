package com.tortaro.anywherepad.doclib;

import org.eclipse.draw2d.Panel;

/** Row for the fixed library entries, without folder label or file details. */
public class FolderView extends DefaultItem {

	public FolderView(DocumentLibraryItem source, ItemAction listener, DisplaySettings viewInfo) {
		super(source, listener, viewInfo);
	}

	/**
	 * Empty, so fixed entries show no folder label.
	 */
	@Override
	protected void addFolderLabel(Panel parent) {
	}

	/**
	 * Empty, so fixed entries show no size or date.
	 */
	@Override
	protected void addFileDetails(Panel parent) {
	}
}
