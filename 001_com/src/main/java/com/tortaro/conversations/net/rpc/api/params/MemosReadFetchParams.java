package com.tortaro.conversations.net.rpc.api.params;

/**
 * Defines the parameters to the memosReadFetch request
 *
 *
 */
public class MemosReadFetchParams {
    /**
     * A timestamp (in milliseconds since the Unix Epoch), may be null
     */
    public final Long marked_read_timestamp;

    /**
     * A null timestamp is stored as is.
     */
    public MemosReadFetchParams(Long marked_read_timestamp) {
        super();
        this.marked_read_timestamp = marked_read_timestamp;
    }

    @Override
    public String toString() {
        // The printed label is FetchMemosReadParams, which differs from the class name.
        return new StringBuilder().append("FetchMemosReadParams [marked_read_timestamp=").append(marked_read_timestamp)
                .append("]").toString();
    }
}
