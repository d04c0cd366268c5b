/*
 * Describes a document library node by id, supplied display name, bit flags and an optional
 * parent, and defines the shared ROOT_NODE, DEFAULT_NODE and PHOTO_LIBRARY_NODE. The flags drive
 * the checks DirectoryListingUpdater uses to choose a listing task; isTopLevel needs exactly
 * FLAG_FOLDER, while the other checks test single bits. Equality and hash code both use id, flags
 * and the current supplied name, never the parent.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.ui.theme.binding.StringSupplier;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Data structure used to represent both File and Folder system objects.
 *
 *
 */
public class LibraryNode {

    public static final int FLAG_NONE = 0b000;
    public static final int FLAG_FOLDER = 0b001;
    public static final int FLAG_FILE = 0b010;
    public static final int FLAG_LOCKED = 0b100;

    //CHECKSTYLE:OFF
    public static final LibraryNode ROOT_NODE = new RootNode(DocLibConstants.ROOT_ID, UiText.DOCUMENT_LIBRARY_ROOT, FLAG_FOLDER);
    /**
     * DEFAULT_NODE and PHOTO_LIBRARY_NODE share the empty id, but their flags differ (0b011 and
     * 0b101), so they are never equal.
     */
    public static final LibraryNode DEFAULT_NODE = new DefaultLibraryNode("", UiText.DOCUMENT_LIBRARY_DEFAULT, FLAG_FILE | FLAG_FOLDER);
    public static final LibraryNode PHOTO_LIBRARY_NODE = new PhotoLibraryNode("", DocLibConstants.LIBRARY_ICON_TYPE, FLAG_LOCKED | FLAG_FOLDER);
    //CHECKSTYLE:ON

    private final String id;

    private final StringSupplier nameSupplier;

    private final int flags;

    private LibraryNode parent;

    /**
     * FLAG_NONE makes every flag check false, so such a node is routed by its class alone.
     */
    public LibraryNode(String id, StringSupplier nameSupplier) {
        this(id, nameSupplier, FLAG_NONE);
    }

    public LibraryNode(String id, StringSupplier nameSupplier, int flags) {
        this.id = id;
        this.nameSupplier = nameSupplier;
        this.flags = flags;
    }

    public LibraryNode(String id, StringSupplier nameSupplier, LibraryNode parent) {
        this(id, nameSupplier);
        this.parent = parent;
    }

    public String getName() {
        return id;
    }

    public String getDisplayName() {
        return nameSupplier.get();
    }

    public boolean isFolder() {
        return (flags & FLAG_FOLDER) > 0;
    }

    public boolean isFile() {
        return (flags & FLAG_FILE) > 0;
    }

    public boolean isLocked() {
        return (flags & FLAG_LOCKED) > 0;
    }

    /**
     * Exact match: ROOT_NODE (0b001) passes, while 0b011 or 0b101 fail even though the folder bit
     * is set.
     */
    public boolean isTopLevel() {
        return flags == FLAG_FOLDER;
    }

    public boolean isFolderNode() {
        return this instanceof AdapterDirectoryObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LibraryNode)) {
            return false;
        }

        LibraryNode other = (LibraryNode) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.id, other.id);
        builder.append(this.flags, other.flags);
        // The name is read from the supplier at each call, so a node's equality and hash follow
        // any change in the supplied text.
        builder.append(this.nameSupplier.get(), other.nameSupplier.get());
        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(37, 53)
                .append(id)
                .append(flags)
                .append(nameSupplier.get())
                .toHashCode();
    }

    /* Package-private */
    int getFlags() {
        return flags;
    }

    /**
     * The subclasses for the shared nodes override this and ignore setParent.
     */
    public LibraryNode getParent() {
        return parent;
    }

    public void setParent(LibraryNode parent) {
        this.parent = parent;
    }

}
