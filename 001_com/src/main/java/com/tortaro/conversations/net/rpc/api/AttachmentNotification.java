/*
 * Serializable holder for the details of one server attachment. The constructor sets each final
 * field once, and toString prints every field for logging.
 */
package com.tortaro.conversations.net.rpc.api;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents an attachment notification from the server.
 * Contains only the attachment information (as seen by the client). Does not contain any body.
 *
 */
public class AttachmentNotification implements Serializable{

    private static final long serialVersionUID = 8863956534495534761L;

    public final String attachment_id;
    public final String mime_type;
    public final String filename;
    /**
     * An int, so the largest size it can hold is Integer.MAX_VALUE bytes, just under 2 GiB.
     */
    public final int size_bytes;
    /**
     * The constructor stores the map reference as passed, without checking it or copying it. Later
     * changes to the caller's map show up here even though the field is final.
     */
    public final Map<String,String> metadata;

    public AttachmentNotification( String attachment_id,
                                                 String mime_type,
                                                 String filename,
                                                 int size_bytes,
                                                 Map<String,String> metadata ) {

        this.attachment_id = attachment_id;
        this.mime_type = mime_type;
        this.filename = filename;
        this.size_bytes = size_bytes;
        this.metadata = metadata;

    }

    @Override
    public String toString() {
        return "AttachmentNotification [attachment_id=" + attachment_id
                + ", mime_type=" + mime_type + ", filename=" + filename
                + ", size_bytes=" + size_bytes + ", metadata=" + metadata + "]";
    }

} // class
