/*
 * Accepts files whose bare name is not in the list; List.contains uses equals, so the match is
 * exact and case-sensitive.
 */
package com.tortaro.anywherepad.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

final class ExcludedNameFilter implements FileFilter {

    final List excludedNames;

    ExcludedNameFilter(List namesToExclude) {
        excludedNames = namesToExclude;
    }

    @Override
    public boolean accept(File file) {
        return !excludedNames.contains(file.getName());
    }
}
