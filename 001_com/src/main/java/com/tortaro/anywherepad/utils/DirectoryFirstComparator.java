/*
 * Orders files with directories before regular files, and otherwise by name ignoring case.
 */
package com.tortaro.anywherepad.utils;

import java.io.File;
import java.util.Comparator;

final class DirectoryFirstComparator implements Comparator {

    public int compareFiles(File file1, File file2) {
        if (file1.isDirectory()) {
            if (file2.isFile()) {
                return -1;
            }
        } else if (file2.isDirectory()) {
            return 1;
        }
        // Reached when both sides are of the same kind, or when file1 is a directory and file2 is
        // neither a file nor a directory, for example because it does not exist.
        return file1.getName().compareToIgnoreCase(file2.getName());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareFiles((File) object1, (File) object2);
    }

}
