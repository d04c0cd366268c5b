package com.tortaro.conversations.net.rpc.api;

import java.io.Serializable;
import java.util.Map;

/**
 * Describes an attachment. Sent by the client to the server for the purpose of linking an attachment to a
 * memo.
 *
 */
public class AttachmentDefinition implements Serializable {

    /**
     * Serializable, so a metadata map that cannot be serialized makes serializing the whole
     * definition fail.
     */
    private static final long serialVersionUID = 3716106407661049435L;

    // upload token coming from the server.
    public final String upload_token;

    // mime type of the attachment.
    public final String mime_type;

    // filename of the attachment.
    public final String filename;

    // optional metadata. keys and values are strings.
    public final Map<String, String> metadata;

    /**
     * Constructs an AttachmentDefinition with no metadata.
     *
     * @param upload_token
     * @param mime_type
     * @param filename
     */
    public AttachmentDefinition(String upload_token, String mime_type,
            String filename) {
        // Delegates with null metadata, so a null metadata field means no metadata was given.
        this(upload_token, mime_type, filename, null);
    }

    /**
     * @param upload_token
     * @param mime_type
     * @param filename
     * @param metadata may be null
     */
    public AttachmentDefinition(String upload_token, String mime_type,
            String filename, Map<String, String> metadata) {

        super();
        this.upload_token = upload_token;
        this.mime_type = mime_type;
        this.filename = filename;
        // The map is stored by reference, not copied; later changes the caller makes to it show
        // through this final field.
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "AttachmentDefinition [upload_token=" + upload_token
                + ", mime_type=" + mime_type + ", filename=" + filename
                + ", metadata=" + metadata + "]";
    }

}
