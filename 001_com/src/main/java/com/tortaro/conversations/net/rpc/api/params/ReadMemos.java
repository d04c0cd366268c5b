package com.tortaro.conversations.net.rpc.api.params;

/**
 * A record of the last read memo in a conversation
 */
public class ReadMemos {
    /**
     * The conversation ID
     */
    public final String conv_id;
    /**
     * The maximum number of the memo which has been read
     */
    public final Long last_read_memo_number;
    /**
     * A timestamp in milliseconds since the Unix Epoch (Jan 1, 1970) when the
     * read memo was marked, may be null
     */
    public final Long marked_read_timestamp;

    /**
     * All values are stored as given. markRead passes null for the timestamp.
     */
    public ReadMemos(String convId, Long lastReadMemoNumber, Long markedReadTimestamp) {
        super();
        this.conv_id = convId;
        this.last_read_memo_number = lastReadMemoNumber;
        this.marked_read_timestamp = markedReadTimestamp;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ReadMemos [conv_id=").append(conv_id).append(", last_read_memo_number=")
                .append(last_read_memo_number).append(", marked_read_timestamp=").append(marked_read_timestamp)
                .append("]").toString();
    }
}
