package com.tortaro.conversations.net.rpc.api.params;

import com.tortaro.conversations.net.rpc.api.SortOrder;

/**
 * Defines the parameters to the conversationMemoFetch request. There are two
 * possible sets of parameters: A conversation ID and a timestamp-before,
 * indicating a request for all conversation memos before that; Or a conversation
 * ID and a memo number from and to, indicating a request of all conversation
 * memos between the two memo numbers.
 *
 *
 */
public class ConversationMemoFetchParams {
    /**
     * The ID of the conversation
     */
    public final String conv_id;
    /**
     * A timestamp in milliseconds since the Unix epoch (Jan 1, 1970), may be null
     */
    public final Long timestamp_before;
    /**
     * The lowest memo number to fetch, may be null
     */
    public final Long memo_number_from;
    /**
     * The highest memo number to fetch, may be null
     */
    public final Long memo_number_to;
    /**
     * The sort order
     */
    public final SortOrder memo_number_sort;

    /**
     * @param convId
     *            The ID of the conversation
     * @param timestampBefore
     *            A timestamp in milliseconds since the Unix epoch (Jan 1, 1970).
     */
    public ConversationMemoFetchParams(String convId, Long timestampBefore) {
        // This is the timestamp form. The memo number bounds stay null and the sort defaults to
        // desc.
        this(convId, timestampBefore, null, null, SortOrder.desc);
    }

    /**
     * @param convId
     *            The ID of the conversation
     * @param memoNumberFrom
     *            The lowest memo number to fetch
     * @param memoNumberTo
     *            The highest memo number to fetch
     */
    public ConversationMemoFetchParams(String convId, Long memoNumberFrom, Long memoNumberTo) {
        // This is the range form. timestamp_before stays null and the sort defaults to desc.
        this(convId, null, memoNumberFrom, memoNumberTo, SortOrder.desc);
    }

    /**
     * Nothing stops both parameter sets, or neither, from being given together. A null sort order
     * is stored as null.
     */
    public ConversationMemoFetchParams(String convId, Long timestampBefore, Long memoNumberFrom, Long memoNumberTo,
            SortOrder memoNumberSort) {
        super();
        this.conv_id = convId;
        this.timestamp_before = timestampBefore;
        this.memo_number_from = memoNumberFrom;
        this.memo_number_to = memoNumberTo;
        this.memo_number_sort = memoNumberSort;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ConversationMemoFetchParams [conv_id=")
                .append(conv_id)
                .append(", timestamp_before=")
                .append(timestamp_before)
                .append(", memo_number_from=")
                .append(memo_number_from)
                .append(", memo_number_to=")
                .append(memo_number_to)
                .append(", memo_number_sort=")
                .append(memo_number_sort)
                .append("]").toString();
    }

}
