package com.tortaro.search.core;

/**
 * A document library row, with its module set to {@link SourceType#DocLib}.
 * 
 * @param <R> the type of items in the container
 */
public class DocLibrary<R> extends RowImpl<R> implements LibraryItem {
    /** the name of the library */
    private String libraryName;

    /** whether this library is selectable */
    private boolean selectable;

    public DocLibrary() {
        // Every DocLibrary starts with its module set to DocLib.
        setModule(SourceType.DocLib);
    }

    @Override
    public String getDocumentId() {
        // Returns the module id, not libraryName.
        return getModuleId();
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public LibraryItem asFile() {
        // Returns this same object as a LibraryItem.
        return this;
    }
}
