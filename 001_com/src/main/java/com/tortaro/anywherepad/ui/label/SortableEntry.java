/*
 * Value holder ordered by sortKey alone, while equals and hashCode compare payload, rank, sortKey
 * and flags; label takes part in neither. Two entries with the same sortKey therefore compare as 0
 * without being equal, so a sorted set keeps only one of them.
 */
package com.tortaro.anywherepad.ui.label;

import com.tortaro.ui.theme.resource.ColorResource;

public class SortableEntry implements Comparable {
    int sortKey;
    int rank;
    ColorResource payload;
    /**
     * 0 by default; isPlain needs it to be 0 and payload to be null.
     */
    int flags = 0;
    String label;

    public SortableEntry(int sortKey, int rank) {
        this.sortKey = sortKey;
        this.rank = rank;
    }

    public SortableEntry(int sortKey, int rank, ColorResource payload, int flags) {
        this.sortKey = sortKey;
        this.rank = rank;
        this.payload = payload;
        this.flags = flags;
    }

    public boolean isPlain() {
        return this.payload == null && this.flags == 0;
    }

    public int compareKey(SortableEntry o) {
        // Integer.compare avoids the overflow a subtraction could hit, e.g. sortKey -2 against 5
        // gives a negative result.
        return Integer.compare(this.sortKey, o.sortKey);
    }

    @Override
    public int hashCode() {
        // E.g. payload null, rank 2, sortKey 3, flags 0: the steps give 31, 963, 29856 and finally
        // 925536.
        int prime = 31;
        int result = 1;
        result = prime * result + (this.payload == null ? 0 : this.payload.hashCode());
        result = prime * result + this.rank;
        result = prime * result + this.sortKey;
        result = prime * result + this.flags;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            SortableEntry other = (SortableEntry)obj;
            if (this.payload == null) {
                if (other.payload != null) {
                    return false;
                }
            } else if (!this.payload.equals(other.payload)) {
                return false;
            }

            if (this.rank != other.rank) {
                return false;
            } else if (this.sortKey != other.sortKey) {
                return false;
            } else {
                return this.flags == other.flags;
            }
        }
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a SortableEntry.
        return this.compareKey((SortableEntry)o);
    }
}
