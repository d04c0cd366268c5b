/*
 * Holds one document's change within a meeting comparison: its document id, the kind of change,
 * flags for importance and pinning, optional notes and a string sort key. Instances order by
 * numeric sort key through compareTo, with removed entries placed ahead of others that share a
 * key. Two instances are equal only when every field, notes included, matches.
 */
package com.tortaro.anywherepad.meeting;

import org.apache.commons.lang3.StringUtils;

public class FileChange implements Comparable {

    private String docId;
    private FileChangeType changeType;
    private boolean important;
    private boolean pinned;
    private String notes;

    /**
     * Kept as a string, but compareBySortKey parses it as an int whenever both keys are non-empty.
     */
    private String sortKey;

    /**
     * Defaults to not important and not pinned; notes start as null and can only be filled in
     * afterwards through setNotes.
     */
    public FileChange(String docId, String sortKey, FileChangeType changeType) {
        this(docId, sortKey, changeType, false);
    }

    public FileChange(String docId, String sortKey, FileChangeType changeType, boolean important) {
        this(docId, sortKey, changeType, important, false);
    }

    public FileChange(String docId, String sortKey, FileChangeType changeType, boolean important,
        boolean pinned)
    {
        super();
        this.docId = docId;
        this.sortKey = sortKey;
        this.changeType = changeType;
        this.important = important;
        this.pinned = pinned;
    }

    public String getDocId() {
        return docId;
    }

    public FileChangeType getChangeType() {
        return changeType;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((changeType == null) ? 0 : changeType.hashCode());
        result = prime * result + ((docId == null) ? 0 : docId.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (important ? 1231 : 1237);
        result = prime * result + (pinned ? 1231 : 1237);
        result = prime * result + ((sortKey == null) ? 0 : sortKey.hashCode());
        // Notes are mutable and part of the hash, so setNotes must not be called while the object
        // is stored in a hash-based set or used as a map key.
        result = prime * result + ((notes == null) ? 0 : notes.hashCode());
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
        FileChange other = (FileChange) obj;
        // Enum constants are singletons, so comparing references is exact here.
        if (changeType != other.changeType) {
            return false;
        }
        if (docId == null) {
            if (other.docId != null) {
                return false;
            }
        } else if (!docId.equals(other.docId)) {
            return false;
        }
        if (important != other.important) {
            return false;
        }
        if (pinned != other.pinned) {
            return false;
        }
        if (sortKey == null) {
            if (other.sortKey != null) {
                return false;
            }
        } else if (!sortKey.equals(other.sortKey)) {
            return false;
        }
        if (notes == null) {
            if (other.notes != null) {
                return false;
            }
        } else if (!notes.equals(other.notes)) {
            return false;
        }
        return true;
    }

    /**
     * Orders by sort key, numerically when both keys are set; on equal keys a
     * removed entry comes first.
     */
    public int compareBySortKey(final FileChange o) {

        // A null argument gives a positive result, so this entry sorts after it.
        if (o == null) {
            return 1;
        }

        // StringUtils.equals treats two null keys as equal, so two null-keyed entries go through
        // the REMOVED tie-break below.
        String key1 = this.getSortKey();
        String key2 = o.getSortKey();

        // Equal keys yield 0 unless exactly one change is REMOVED; the REMOVED one sorts
        // first.
        if (StringUtils.equals(key1, key2)) {
            if (FileChangeType.REMOVED.equals(getChangeType())) {
                return FileChangeType.REMOVED.equals(o.getChangeType()) ? 0 : -1;
            }
            return FileChangeType.REMOVED.equals(o.getChangeType()) ? 1 : 0;
        }

        // Different, non-empty keys are compared as numbers: "10" against "9" parses to 10 and 9
        // and gives a positive result, whereas string order would put "10" first. A key that is
        // not an int throws NumberFormatException.
        if (!StringUtils.isEmpty(key1) && !StringUtils.isEmpty(key2)) {
            int k1 = Integer.valueOf(key1);
            int k2 = Integer.valueOf(key2);
            return Integer.valueOf(k1).compareTo(Integer.valueOf(k2));
        }

        // Reached when one key is empty, for example "" compared with "3" is negative.
        // A null key sorts before any other key.
        if (key1 == null) {
            return -1;
        }
        if (key2 == null) {
            return 1;
        }
        return key1.compareTo(key2);
    }

    /**
     * Because Comparable is raw, any argument that is not a FileChange raises ClassCastException
     * at this cast; a null argument passes the cast and sorts before this entry.
     */
    @Override
    public int compareTo(Object o) {
        return compareBySortKey((FileChange) o);
    }

}
