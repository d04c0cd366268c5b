/*
 * Builds FilenameFilter lambdas. excludingName rejects only an exact, case-sensitive match and
 * fails fast on a null name.
 */
package com.tortaro.anywherepad.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Objects;

public class FilenameFilters {
    
    private FilenameFilters() {
    }
    
    public static FilenameFilter excludingName(String excludedName) {
        Objects.requireNonNull(excludedName);
        return (File dir, String name) -> !excludedName.equals(name);
    }

}
