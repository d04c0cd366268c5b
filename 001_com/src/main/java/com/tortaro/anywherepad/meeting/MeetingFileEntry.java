/*
 * Plain holder for one file entry of a meeting: sequence, file id, source and file name, all
 * stored as strings with getters and setters and no checks.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

public class MeetingFileEntry implements Marker {
    /**
     * Stored as a string, so any numeric ordering is left to the caller.
     */
    private String seq;
    private String fileId;
    private String src;
    private String filename;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
