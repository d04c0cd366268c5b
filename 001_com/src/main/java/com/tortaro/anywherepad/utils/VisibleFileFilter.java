/*
 * Accepts every entry that File.isHidden reports as not hidden.
 */
package com.tortaro.anywherepad.utils;

import java.io.File;
import java.io.FileFilter;

final class VisibleFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return !file.isHidden(); 
    }
}
