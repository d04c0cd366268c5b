package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.response.DocLibAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The top level of the document library: the DMS library (the default node), the device's files (the folder-up
 * node) and the file adapters the DMS offers.
 */
public class DocumentLibraryList implements DocumentSource {

	private final List<LibraryItem> items = new ArrayList<>();
	private final boolean properlyLoaded;
	private String objId = DocLibConstants.ROOT_ID;

	public DocumentLibraryList(boolean properlyLoaded) {
		this.properlyLoaded = properlyLoaded;
		items.add(DocumentLibraryItem.defaultItem);
		items.add(DocumentLibraryItem.folderUpItem);
	}

	public DocumentLibraryList(DirectoryListingModel listing, boolean properlyLoaded) {
		this(properlyLoaded);
		listing.getAdapterList().forEach(this::addItem);
	}

	public void addItem(DocLibAdapter adapter) {
		items.add(adapter);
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
