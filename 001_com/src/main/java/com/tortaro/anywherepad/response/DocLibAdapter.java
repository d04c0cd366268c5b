/*
 * Represents one document-library adapter parsed from a FILEADAPTER element by
 * AdapterResponseDigester. Its attributes set name, description and, through setIcon, the portal
 * image path. The adapter always acts as a folder. It shows its description as its display name
 * and picks a local icon file from its name. Views are built as PortalImageLoader rows.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.doclib.AdapterDirectoryObject;
import com.tortaro.anywherepad.doclib.BaseDocumentLibraryObject;
import com.tortaro.anywherepad.doclib.DisplaySettings;
import com.tortaro.anywherepad.doclib.DocumentLibraryRow;
import com.tortaro.anywherepad.doclib.ItemAction;
import com.tortaro.anywherepad.doclib.LibraryNode;
import com.tortaro.anywherepad.doclib.PortalImageLoader;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.text.MessageFormat;

public class DocLibAdapter extends BaseDocumentLibraryObject implements Marker {
    private String name;
    private String description;
    private String portalImagePath;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return getDescription();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String getImagePath() {
        String nameForImageLookup = getName();
        if ("SharepointOnline".equals(nameForImageLookup)) {
            // The image resource for this adapter is named with a space
            nameForImageLookup = "Sharepoint Online";
        }
        return MessageFormat.format(SwtUtils.hasLoadedViewer() ? "docLib_inMeeting_adapter_{0}.png" : "docLib_preMeeting_adapter_{0}.png", nameForImageLookup);
    }

    public String getPortalImagePath() {
        return portalImagePath;
    }

    /**
     * The bean property is icon, so Digester's addSetProperties fills this from an attribute named
     * icon.
     */
    public void setIcon(final String portalImagePath) {
        this.portalImagePath = portalImagePath;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public LibraryNode getDirectoryObject() {
        // The node gets the adapter name, an empty string and a supplier of the description, so
        // later description changes show through.
        return new AdapterDirectoryObject(this.name, "", this::getDescription);
    }

    @Override
    public Integer getSequenceId() {
        // The same fixed value for every adapter.
        return -2;
    }

    public PortalImageLoader createLibraryObject(final ItemAction action, final DisplaySettings settings) {
        return new PortalImageLoader(this, action, settings);
    }

    @Override
    public DocumentLibraryRow createView(final ItemAction action, final DisplaySettings settings) {
        return createLibraryObject(action, settings);
    }

}
