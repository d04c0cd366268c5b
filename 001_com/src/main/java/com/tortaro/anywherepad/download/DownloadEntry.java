/*
 * Holds one finished download: the meeting file, the FileSystemObject returned by the DMS info
 * lookup, and a size in bytes.
 */
package com.tortaro.anywherepad.download;

import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.doclib.FileSystemObject;

public class DownloadEntry {
    private MeetingFile file;
    private FileSystemObject info;
    /**
     * Size that FileDownloader picked from the info object's converted and plain sizes;
     * DataBatch.save does not pass it on.
     */
    private int size;

    public DownloadEntry(MeetingFile file, FileSystemObject info, int size) {
        this.file = file;
        this.info = info;
        this.size = size;
    }

    public MeetingFile getFile() {
        return file;
    }

    public void setFile(MeetingFile file) {
        this.file = file;
    }

    public FileSystemObject getInfo() {
        return info;
    }

    public void setInfo(FileSystemObject info) {
        this.info = info;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
