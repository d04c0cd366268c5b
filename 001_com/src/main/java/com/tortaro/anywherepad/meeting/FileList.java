/*
 * Holds meeting files in insertion order and reports whether the list has entries or holds any
 * file whose isResolution is true. getFiles returns the internal list itself, so callers' changes
 * show here.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;

public class FileList implements Marker {

    private ArrayList<MeetingFile> files = new ArrayList<MeetingFile>();

    public void addFile(MeetingFile file) {
        files.add(file);
    }

    public ArrayList<MeetingFile> getFiles() {
        return files;
    }

    public boolean containsResolution() {
        if (files != null) {
            for (MeetingFile file : files) {
                if (file.isResolution()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasFiles() {
        return files != null && !files.isEmpty();
    }

}
