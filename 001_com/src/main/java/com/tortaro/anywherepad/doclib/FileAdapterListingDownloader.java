package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.response.AdapterListResponse;
import com.tortaro.anywherepad.utils.DmsConnector;

/**
 * Loads the list of files and adapters on the doclib by fetching it
 * from the server.
 * 
 */
public class FileAdapterListingDownloader extends DirectoryListingTask {

    /**
     * Model that receives the fetched adapter list.
     */
    private final DirectoryListingModel listing;

    public FileAdapterListingDownloader(DocumentViewer viewer, DirectoryListingModel listing, boolean refreshOnOffline) {
        // Always lists the root node.
        super(viewer, LibraryNode.ROOT_NODE, refreshOnOffline);
        this.listing = listing;
    }

    @Override
    protected void loadContents() {
        // When offline the response is null, so nothing is published and the model keeps its
        // previous adapter list.
        AdapterListResponse response = fetchAdapterList();

        if (response != null) {
            listing.setAdapterList(response.getAdapterList());
            // The model is updated before publishing, so a view built from the listing sees the
            // new adapters.
            publishResult(response.buildResult());
        }
    }

    /**
     * Fetches list of adapters from DMS server if online.
     * 
     * @return the adapter list response, or null if offline.
     */
    private AdapterListResponse fetchAdapterList() {
        return checkOnline() ? DmsConnector.getAdapterList() : null;
    }

    @Override
    protected String getTaskName() {
        return "File Adapter Listing Downloader";
    }

}
