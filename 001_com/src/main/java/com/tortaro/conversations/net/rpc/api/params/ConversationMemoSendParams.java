package com.tortaro.conversations.net.rpc.api.params;

import com.tortaro.conversations.net.rpc.api.AttachmentDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the parameters to the conversationMemoSend request
 * <p>
 * A memo is a piece of information in a discussion. It references the discussion
 * and contains an optional text message.
 * </p>
 *
 */
public class ConversationMemoSendParams {
    /**
     * The conversation ID the memo is posted to
     */
    public final String conv_id;
    /**
     * The memo ID, may be null
     */
    public final String memo_id;
    /**
     * The memo text, may be null
     */
    public final String memo_text;
    /**
     * A list of attachments which are sent together with this memo, may be null.
     */
    public List<AttachmentDefinition> attachments;
    /**
     * A map of arbitrary metadata to be sent with the memo, may be null
     */
    public Map<String, Object> metadata;

    /**
     * Only the memo text is set. conv_id, memo_id, attachments and metadata stay null.
     */
    public ConversationMemoSendParams(String memoText) {
        this(null, null, memoText, null, null);
    }

    public ConversationMemoSendParams(String convId, String memoText) {
        this(convId, null, memoText, null, null);
    }

    public ConversationMemoSendParams(String convId, String memoId,
            String memoText) {
        this(convId, memoId, memoText, null, null);
    }

    /**
     * The attachment list and metadata map are stored as given, not copied. setProp and
     * addAttachment write into these same objects.
     */
    public ConversationMemoSendParams(String convId, String memoId,
            String memoText, List<AttachmentDefinition> attachments, Map<String, Object> metadata) {
        super();
        this.conv_id = convId;
        this.memo_id = memoId;
        this.memo_text = memoText;
        this.attachments = attachments;
        this.metadata = metadata;
    }

    public ConversationMemoSendParams(String convId, String memoText,
            List<AttachmentDefinition> attachments) {
        this(convId, null, memoText, attachments, null);
    }

    /**
     * This behaves the same as the five-argument constructor with null metadata.
     */
    @Deprecated
    public ConversationMemoSendParams(String convId, String memoId,
            String memoText, List<AttachmentDefinition> attachments) {
        this(convId, memoId, memoText, attachments, null);
    }

    /**
     * Creates the map on first use. The same key overwrites an earlier value. A map passed in the
     * constructor must be mutable.
     */
    public ConversationMemoSendParams setProp(String key, Object value) {
        if (this.metadata == null) {
            this.metadata = new HashMap<String, Object>();
        }

        this.metadata.put(key, value);
        return this;
    }

    /**
     * Creates the list on first use. A list passed in the constructor must accept add, or it
     * throws UnsupportedOperationException.
     */
    public ConversationMemoSendParams addAttachment(
            AttachmentDefinition attachment) {
        if (this.attachments == null) {
            this.attachments = new ArrayList<AttachmentDefinition>();
        }
        this.attachments.add(attachment);
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ConversationMemoSendParams [conv_id=").append(conv_id).append(", memo_id=")
                .append(memo_id).append(", memo_text=").append(memo_text).append(", attachments=").append(attachments)
                .append(", metadata=").append(metadata).append("]").toString();
    }
}
