/*
 * Holds a file and the child array supplied by the caller. Both are stored as passed, with no
 * checks.
 */
package com.tortaro.anywherepad.utils;

import java.io.File;

public class FileNode {
    
    private File file;
    private File[] children;
    
    public FileNode(File file, File[] children) {
        this.file = file;
        this.children = children;
    }
    
    public File getFile() {
        return file;
    }

    public File[] getChildren() {
        return children;
    }
}
