/*
 * Orders file revisions by version parsed as an int, highest first (3 before 1). A non-numeric or
 * null version throws NumberFormatException.
 */
package com.tortaro.anywherepad.meeting;

import java.util.Comparator;

final class VersionComparator implements Comparator<FileRevision> {

    @Override
    public int compare(final FileRevision o1, final FileRevision o2) {
        return compareVersions(o1, o2);
    }

    public int compareVersions(final FileRevision o1, final FileRevision o2) {
        final int v1 = Integer.valueOf(o1.getVersion());
        final int v2 = Integer.valueOf(o2.getVersion());

        return Integer.compare(v2, v1);

    }
}
