/*
 * Chooses and runs the listing task that fits the current folder, and keeps refreshing it on a
 * timer while the listener is not selected. refresh picks one of four task types from the node's
 * flags and class, each sharing this updater's caches and model; getCurrentNode builds what the
 * table shows from the same caches without a network call. run alternates a foreground refresh
 * with a countdown that a highlighted listener resets.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.utils.FileSystemStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job that updates the current node and populates the DocLib table.
 * 
 * The updater runs until the listener reports that it is selected.
 * 
 */
public class DirectoryListingUpdater implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(DirectoryListingUpdater.class);

    private final DocumentViewer app;

    private final InputCache cache;

    private final FileListCache folders;

    private final DirectoryListingModel listing;

    private int refreshCountdown;

    private Selectable listener;

    public DirectoryListingUpdater(DocumentViewer app) {
        this.app = app;
        this.cache = new InputCache();
        this.folders = new FileListCache();
        this.listing = new DirectoryListingModel();
    }

    public void refresh(boolean refreshOnOffline, boolean inBackground) {
        resetCountdown();
        LibraryNode node = app.getCurrentFolder();
        if (node == null) {
            return;
        }
        DirectoryListingTask task;
        // Order matters: ROOT_NODE (flags 0b001) is top level; PHOTO_LIBRARY_NODE (0b101) is not
        // top level but locked, so it uses LocalDriverRetriever; DEFAULT_NODE (0b011) is neither
        // and is not an AdapterDirectoryObject, so it falls to DirectoryListingDownloader.
        if (node.isTopLevel()) {
            task = new FileAdapterListingDownloader(app, listing, refreshOnOffline);
        } else if (node.isLocked()) {
            task = new LocalDriverRetriever(app, node, folders, refreshOnOffline);
        } else if (node.isFolderNode()) {
            task = new AdapterListingDownloader(app, (AdapterDirectoryObject) node);
        } else {
            task = new DirectoryListingDownloader(app, node, cache, refreshOnOffline);
        }
        if (inBackground) {
            task.startTask();
        } else {
            task.runInForeground();
        }
    }

    public DocumentSource getCurrentNode() {
        LibraryNode node = app.getCurrentFolder();
        if (node == null) {
            return null;
        }
        if (node.isTopLevel()) {
            return new DocumentLibraryList(listing, false);
        } else if (node.isLocked()) {
            return new DocumentLibraryResult(folders.getList(node.getName()), false);
        }

        // A missing saved listing yields an empty folder carrying the node's name as its id; every
        // folder returned here is marked not properly loaded.
        FileSysFolder folder = node.isFolderNode()
                ? listing.loadNode((AdapterDirectoryObject) node)
                : FileSystemStore.loadDirectoryListingById(node.getName());

        if (folder == null) {
            folder = new FileSysFolder();
            folder.setObjId(node.getName());
        }
        folder.setProperlyLoaded(false);
        return folder;
    }

    private void resetCountdown() {
        refreshCountdown = DocLibConstants.REFRESH_INTERVAL_SECONDS;
    }

    @Override
    public void run() {
        // Returns at once if no listener is set. With REFRESH_INTERVAL_SECONDS at 60 and one
        // decrement per 500 ms sleep, about 30 seconds pass between refreshes unless highlighting
        // keeps resetting the count.
        while (listener != null && !listener.isSelected()) {
            refresh(false, false);
            while (refreshCountdown > 0) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    logger.error("The sleep for DirectoryListing updater has been interrupted", e);
                    // Restores the interrupt status and stops the updater.
                    Thread.currentThread().interrupt();
                    return;
                }
                refreshCountdown--;
                // Highlighting is checked first, so a highlighted listener postpones the refresh
                // even if it is also selected.
                if (listener.isHighlighted()) {
                    resetCountdown();
                } else if (listener.isSelected()) {
                    return;
                }
            }
        }
    }

    public void setListener(Selectable listener) {
        this.listener = listener;
    }

}
