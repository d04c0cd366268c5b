/*
 * Holds one folder read from a PARENT element by FolderDigester. It keeps the folder's ids, name
 * and adapter name, plus its FileSystemObject children. Each child arrives as a field map and is
 * wrapped by addFileSysObjects. It offers lookup by object id and a sorted copy of its children
 * for display. It also carries flags for database origin and load success.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.doclib.DocumentSource;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.doclib.LibraryItem;
import com.tortaro.anywherepad.doclib.LibraryNode;
import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a folder read from a PARENT element, holding the top-level data of the folder itself together with
 * its list of {@link FileSystemObject} instances.
 *
 */
public class FileSysFolder implements DocumentSource, Marker {

    protected String objId;
    protected String parentFolderId;
    protected String fileAdapterName;
    protected String folderName;
    protected List<FileSystemObject> fileSysObjects;

    // The node which represents this folder.
    protected LibraryNode fpDir;

    /**
     * Defaults to true; callers must clear it explicitly.
     */
    private boolean loadedFromDB = true;

    /**
     * Defaults to true, so a folder counts as properly loaded unless setProperlyLoaded(false) is
     * called.
     */
    private boolean properlyLoaded = true;

    public FileSysFolder() {
        // Starts with an empty list so the digester can add children without a null check.
        fileSysObjects = new ArrayList<>();
    }

    /**
     * @return true if the directory node is top level or there is no objId
     */
    public boolean isRootDir() {
        // A blank objId makes this true even when fpDir is null or not top level.
        return (null != fpDir && fpDir.isTopLevel()) || StringUtils.isBlank(objId);
    }

    @Override
    public String getObjId() {
        return objId;
    }

    @Override
    public void setObjId(final String objId) {
        this.objId = objId;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(final String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getFileAdapterName() {
        return fileAdapterName;
    }

    public void setFileAdapterName(final String fileAdapterName) {
        this.fileAdapterName = fileAdapterName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(final String folderName) {
        this.folderName = folderName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FileSystemObject> getFileSysObjects() {
        return fileSysObjects;
    }

    /**
     * FolderDigester's addSetNext lands here with the HashMap of field names to element text built
     * for each FILE_SYS_OBJ.
     */
    public void addFileSysObjects(final Map<String, String> fields) {
        addFileSysObjects(new FileSystemObject(fields));
    }

    public void addFileSysObjects(final FileSystemObject fso) {
        this.fileSysObjects.add(fso);
    }

    /**
     * Return the first FileSystemObject in #fileSysObjects which has the given #objId. Returns null if not found.
     *
     * @param objId
     * @return
     */
    public FileSystemObject findFileSysObject(final String objId) {
        // Entries whose id is null or empty are skipped, so a null or empty objId never matches;
        // with duplicate ids the earliest entry wins.
        for (FileSystemObject lfso : this.getFileSysObjects()) {
            final String lobjId = lfso.getObjectId();
            if (!StringUtils.isEmpty(lobjId) && lobjId.equals(objId)) {
                return lfso;
            }
        }
        return null;
    }

    public void setFileSysObjects(final List<FileSystemObject> fileSysObjects) {
        // Replaces the list reference itself; later changes to the caller's list show up here.
        this.fileSysObjects = fileSysObjects;
    }

    public LibraryNode getFpDir() {
        return fpDir;
    }

    public void setFpDir(final LibraryNode fpDir) {
        this.fpDir = fpDir;
    }

    public boolean isLoadedFromDB() {
        return loadedFromDB;
    }

    public void setLoadedFromDB(final boolean loadedFromDB) {
        this.loadedFromDB = loadedFromDB;
    }

    @Override
    public List<LibraryItem> getDocumentLibraryObjects() {
        // Sorts a new list, so the order of fileSysObjects is left unchanged.
        List<LibraryItem> result = new ArrayList<>();
        result.addAll(fileSysObjects);
        Collections.sort(result);
        return result;
    }

    @Override
    public boolean isProperlyLoaded() {
        return properlyLoaded;
    }

    public void setProperlyLoaded(final boolean properlyLoaded) {
        this.properlyLoaded = properlyLoaded;
    }
}
