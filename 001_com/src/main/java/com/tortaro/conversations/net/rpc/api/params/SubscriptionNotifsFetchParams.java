package com.tortaro.conversations.net.rpc.api.params;

import com.tortaro.conversations.net.rpc.api.FetchMemosRange;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

/**
 * Defines the parameters to the subscriptionNotifsFetch call
 *
 *
 */
public class SubscriptionNotifsFetchParams {
    /**
     * The type of notifications
     */
    public final String type;
    /**
     * The ID of the type
     */
    public final String id;
    /**
     * The update timestamp, may be null
     */
    public final String update_timestamp;
    /**
     * The range of memos to fetch
     */
    public final FetchMemosRange fetch_memos;

    public SubscriptionNotifsFetchParams(SubscriptionType type, String id, String update_timestamp) {
        // fetch_memos defaults to FetchMemosRange.none, not null.
        this(type, id, update_timestamp, FetchMemosRange.none);
    }

    public SubscriptionNotifsFetchParams(SubscriptionType type, String id, String update_timestamp,
            FetchMemosRange fetch_memos) {
        super();
        // A null type is sent as null rather than failing on rpcValue.
        this.type = (type == null) ? null : type.rpcValue;
        this.id = id;
        // The timestamp is a String here, unlike the Long timestamps elsewhere, and is passed
        // through unparsed.
        this.update_timestamp = update_timestamp;
        this.fetch_memos = fetch_memos;
    }

    @Override
    public String toString() {
        // The printed label is FetchConversationUpdatesParams, which differs from the class name.
        return new StringBuilder().append("FetchConversationUpdatesParams [type=").append(type).append(", id=").append(id)
                .append(", update_timestamp=").append(update_timestamp).append(", fetch_memos=").append(fetch_memos)
                .append("]").toString();
    }
}
