/*
 * Holds one revision of a meeting file as string properties. The digester's set-properties rules
 * fill them from the XML attributes of the same names.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

import java.io.Serializable;

/**
 * file to track file history.
 *
 */
public class FileRevision implements Marker, Serializable {

    /**
     * Fixed serialization id; changing it makes revisions serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1208793719855669876L;
    private String docId;
    private String name;
    /**
     * VersionComparator parses this with Integer.valueOf, so it must hold a base-10 int string
     * when revisions are sorted.
     */
    private String version;
    private String size;
    private String convertedSize;
    private String timestamp;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getConvertedSize() {
        return convertedSize;
    }

    public void setConvertedSize(String convertedSize) {
        this.convertedSize = convertedSize;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
