/*
 * Holds the document library's top-level data: adapter names with a membership check, and the
 * adapter list that FileAdapterListingDownloader replaces after each fetch. loadNode uses none of
 * this state; it reads the listing saved in FileSystemStore for the node's adapter name and name.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.response.DocLibAdapter;
import com.tortaro.anywherepad.response.FileSysFolder;
import com.tortaro.anywherepad.utils.FileSystemStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The current model data structure.
 * 
 */
public class DirectoryListingModel {

    /**
     * List of adapter identifying names.
     */
    private final List<String> names;

    /**
     * Adapter information.
     */
    private List<DocLibAdapter> adapterList;

    public DirectoryListingModel() {
        names = new ArrayList<>();
        adapterList = new ArrayList<>();
    }

    public void addName(String name) {
        // Duplicates are kept; containsName scans the list linearly.
        names.add(name);
    }

    public boolean containsName(String name) {
        return names.contains(name);
    }

    public FileSysFolder loadNode(AdapterDirectoryObject node) {
        return FileSystemStore.loadDirectoryListing(node.getAdapterName(), node.getName());
    }

    public List<DocLibAdapter> getAdapterList() {
        return adapterList;
    }

    public void setAdapterList(List<DocLibAdapter> adapterList) {
        this.adapterList = adapterList;
    }

}
