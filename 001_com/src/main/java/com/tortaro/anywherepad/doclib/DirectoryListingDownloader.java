package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileSystemStore;

/**
 * Lists a DMS folder: online its contents are fetched, stored on the device and shown; offline
 * the stored listing is shown.
 */
public class DirectoryListingDownloader extends DirectoryListingTask {

	/** Passwords entered for protected folders, by folder id. */
	private final InputCache cache;

	public DirectoryListingDownloader(DocumentViewer viewer, LibraryNode node, InputCache cache, boolean refreshOnOffline) {
		super(viewer, node, refreshOnOffline);
		this.cache = cache;
	}

	@Override
	protected void loadContents() {
		String folderId = node.getName();
		FileSysFolder folder = checkOnline() ? DmsConnector.getFolderContents(folderId, cache.getInput(folderId)) : null;
		if (folder != null) {
			FileSystemStore.saveDirectoryListing(folder, false);
		} else {
			folder = FileSystemStore.loadDirectoryListingById(folderId);
			// Without a stored listing, an empty folder carrying the node's id (as DirectoryListingUpdater).
			if (folder == null) {
				folder = new FileSysFolder();
				folder.setObjId(folderId);
			}
			folder.setProperlyLoaded(false);
		}
		publishResult(folder);
	}

	@Override
	protected String getTaskName() {
		return "Directory Listing Downloader";
	}
}
