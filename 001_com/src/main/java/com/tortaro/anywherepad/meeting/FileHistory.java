package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Revision history of a file
 *
 */
public class FileHistory implements Marker, Serializable {

    private static final long serialVersionUID = 3046127277416537360L;
    private String objId;
    private ArrayList<FileRevision> fileRevisions = new ArrayList<FileRevision>();

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public ArrayList<FileRevision> getFileRevisions() {
        return fileRevisions;
    }

    /**
     * Returns a sorted copy, highest version first, and leaves the held list in its order. Each
     * version is parsed as an int, so a non-integer version such as "1.5" throws
     * NumberFormatException.
     */
    public ArrayList<FileRevision> getDescendingFileRevisions() {
        ArrayList<FileRevision> result = new ArrayList<FileRevision>(fileRevisions);
        Collections.sort(result, descendingVersionOrder);

        return result;
    }

    public void setFileRevisions(ArrayList<FileRevision> fileRevision) {
        this.fileRevisions = fileRevision;
    }

    /**
     * The list is created again here because setFileRevisions may have stored null.
     */
    public void add(FileRevision fileRevision) {
        if (fileRevisions == null) {
            fileRevisions = new ArrayList<FileRevision>();
        }

        fileRevisions.add(fileRevision);
    }

    /**
     * Hash and equality use objId only, so two infos with the same id are equal whatever revisions
     * they hold.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((objId == null) ? 0 : objId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FileHistory other = (FileHistory) obj;
        if (objId == null) {
            if (other.objId != null) {
                return false;
            }
        } else if (!objId.equals(other.objId)) {
            return false;
        }
        return true;
    }

    public static final Comparator<FileRevision> descendingVersionOrder =  new VersionComparator();

    /**
     * Returns the revision with the largest numeric version, or null for an empty list. On equal
     * versions the first one seen is kept.
     */
    public FileRevision getLatestRevision() {
        FileRevision latestRevision = null;
        BigDecimal latestVersion = null;

        for (FileRevision fileRevision : fileRevisions) {
            if (latestRevision == null) {
                latestRevision = fileRevision;
                latestVersion = new BigDecimal(fileRevision.getVersion());
                continue;
            }

            // Versions are compared as numbers, not text, so "10" beats "9". A null or non-numeric
            // version throws here.
            BigDecimal decimal = new BigDecimal(fileRevision.getVersion());

            if (decimal.compareTo(latestVersion) > 0) {
                latestRevision = fileRevision;
                latestVersion = decimal;
            }
        }

        return latestRevision;
    }

}
