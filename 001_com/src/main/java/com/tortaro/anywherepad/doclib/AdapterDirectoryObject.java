package com.tortaro.anywherepad.doclib;

import com.tortaro.ui.theme.binding.StringSupplier;

/**
 * A folder kept by an external file adapter. Its name is the folder id within the adapter (empty
 * for the adapter's top folder); its listing is fetched through that adapter.
 */
public class AdapterDirectoryObject extends LibraryNode {
    private final String adapterName;

    public AdapterDirectoryObject(String adapterName, String folderId, StringSupplier nameSupplier) {
        super(folderId, nameSupplier);
        this.adapterName = adapterName;
    }

    public String getAdapterName() {
        return adapterName;
    }
}
