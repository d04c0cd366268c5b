package com.tortaro.anywherepad.doclib;

import java.util.ArrayList;
import java.util.List;

/**
 * A listing of local files and drives.
 */
public class DocumentLibraryResult implements DocumentSource {

	private final List<LibraryItem> items = new ArrayList<>();
	private final boolean properlyLoaded;
	private String objId;

	public DocumentLibraryResult(List<LocalFileItem> files) {
		this(files, true);
	}

	/** A null list (not loaded yet) gives an empty listing. */
	public DocumentLibraryResult(List<LocalFileItem> files, boolean properlyLoaded) {
		if (files != null) {
			items.addAll(files);
		}
		this.properlyLoaded = properlyLoaded;
	}

	@Override
	public List<LibraryItem> getDocumentLibraryObjects() {
		return items;
	}

	@Override
	public void setObjId(String objId) {
		this.objId = objId;
	}

	@Override
	public String getObjId() {
		return objId;
	}

	@Override
	public boolean isProperlyLoaded() {
		return properlyLoaded;
	}
}
