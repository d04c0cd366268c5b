/*
 * Maps fixed names under one root directory to File objects: two SQLite files, font and tmp
 * folders, and arbitrary relative paths. Only getRenderFile touches the file system, creating
 * tmp/render/docId so the returned version file can be written.
 */
package com.tortaro.security;

import com.tortaro.WorkingDirectory;

import java.io.File;
import java.util.Objects;

public class DataDirectory {

    private final File root;

    public DataDirectory(WorkingDirectory wd) {
        this(new File(wd.getPath()));
    }

    public DataDirectory(File root) {
        this.root = Objects.requireNonNull(root);
    }

    public File getRoot() {
        return root;
    }

    public File getAppDataFile() {
        return root.toPath().resolve("appdata.sqlite").toFile();
    }

    public File getPaddataFile() {
        return root.toPath().resolve("paddata.sqlite").toFile();
    }

    public File resolve(String name) {
        Objects.requireNonNull(name);
        // An absolute name replaces the root, because Path.resolve returns the given path when it
        // is absolute.
        return root.toPath().resolve(name).toFile();
    }

    public File resolve(String first, String second) {
        Objects.requireNonNull(first);
        Objects.requireNonNull(second);
        return root.toPath().resolve(first).resolve(second).toFile();
    }

    public File resolve(String first, String second, String third) {
        Objects.requireNonNull(first);
        Objects.requireNonNull(second);
        Objects.requireNonNull(second);
        return root.toPath().resolve(first).resolve(second).resolve(third)
                .toFile();
    }

    public File getFontDir() {
        return root.toPath().resolve("font").toFile();
    }

    public File getTmpDir() {
        return root.toPath().resolve("tmp").toFile();
    }

    public File getRenderFile(String docId, int version) {
        File docDir = getTmpDir().toPath().resolve("render").resolve(docId).toFile();
        // The result of mkdirs is ignored, so a directory that cannot be created only shows up
        // when the returned file is used. For docId a1 and version 3, the result is
        // root/tmp/render/a1/3.
        docDir.mkdirs();

        return docDir.toPath().resolve(String.valueOf(version)).toFile();
    }
}
