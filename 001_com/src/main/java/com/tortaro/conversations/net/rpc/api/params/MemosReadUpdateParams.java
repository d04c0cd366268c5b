package com.tortaro.conversations.net.rpc.api.params;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the parameters to the memosReadUpdate request.<BR>
 * Contains a list of conversations with the number of the last read memo.<br>
 * Use {@link MarkMemosReadParamsBuilder} to construct the request params.
 *
 *
 */
public class MemosReadUpdateParams {
    /**
     * The list of read "conversations" with the conversation ID and the memo
     * number marked as read in that conversation.
     */
    public final List<ReadMemos> read_memos;

    /**
     * The list is stored as given. The builder always passes its own fresh copy.
     */
    public MemosReadUpdateParams(List<ReadMemos> read_memos) {
        super();
        this.read_memos = read_memos;
    }

    @Override
    public String toString() {
        // The printed label is MarkMemosReadParams, which differs from the class name.
        return new StringBuilder().append("MarkMemosReadParams [read_memos=").append(read_memos).append("]").toString();
    }

    /**
     * Use this to construct the request params
     *
     * @return a new builder
     */
    public static MarkMemosReadParamsBuilder newBuilder() {
        return new MarkMemosReadParamsBuilder();
    }

    /**
     * Allows to construct a {@link MemosReadUpdateParams} params
     */
    public static class MarkMemosReadParamsBuilder {
        /**
         * Entries accumulate in call order. Repeated markRead calls for the same conversation are
         * all kept, not merged.
         */
        private final List<ReadMemos> read_memos = new ArrayList<ReadMemos>();

        private MarkMemosReadParamsBuilder() {
        }

        /**
         * @param conversationId
         *            The ID of the conversation
         * @param lastReadMemo
         *            The maximum number of the memo which
         *            has been read in this conversation
         * @return this
         */
        public MarkMemosReadParamsBuilder markRead(String conversationId, Long lastReadMemo) {
            // The marked_read_timestamp is always null for entries made by this builder.
            read_memos.add(new ReadMemos(conversationId, lastReadMemo, null));
            return this;
        }

        public MemosReadUpdateParams build() {
            // This copies the list, so markRead calls after build do not change params already
            // built. With no calls, the list is empty.
            return new MemosReadUpdateParams(new ArrayList<ReadMemos>(read_memos));
        }
    }
}
