package com.tortaro.search.core;

/**
 * A row that refers to a {@link FolderNode}.
 * 
 * @param <R> the type of items in the container
 */
public class FolderSource<R> extends RowImpl<R> {
    private FolderNode folder;

    public void setFolder(FolderNode folder) {
        this.folder = folder;
    }

    @Override
    public FolderNode asFolder() {
        // Null until setFolder is called.
        return folder;
    }
}
