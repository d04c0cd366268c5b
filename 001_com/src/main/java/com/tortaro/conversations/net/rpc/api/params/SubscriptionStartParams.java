package com.tortaro.conversations.net.rpc.api.params;

import com.tortaro.conversations.net.rpc.api.FetchMemosRange;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

/**
 * Defines the parameters to the subscriptionStart request. Equal to any params of the same type
 * and id (see {@link SubscriptionEndParams}), whatever the fetch arguments.
 */
public class SubscriptionStartParams extends SubscriptionEndParams {

    /**
     * The update timestamp, or "auto" on a reconnect; may be null
     */
    public final Object update_timestamp;

    /**
     * The range of memos to fetch
     */
    public final FetchMemosRange fetch_memos;

    public SubscriptionStartParams(SubscriptionType type, String id) {
        this(type, id, null, FetchMemosRange.none);
    }

    public SubscriptionStartParams(SubscriptionType type, String id, Object update_timestamp, FetchMemosRange fetch_memos) {
        super(type, id);
        this.update_timestamp = update_timestamp;
        this.fetch_memos = fetch_memos;
    }

    private SubscriptionStartParams(String type, String id, Object update_timestamp, FetchMemosRange fetch_memos) {
        super(type, id);
        this.update_timestamp = update_timestamp;
        this.fetch_memos = fetch_memos;
    }

    /**
     * The same subscription with other fetch arguments, as a reconnect sends it again.
     */
    public SubscriptionStartParams newWithDifferentFetchArgs(Object update_timestamp, FetchMemosRange fetch_memos) {
        return new SubscriptionStartParams(type, id, update_timestamp, fetch_memos);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("SubscriptionStartParams [type=").append(type).append(", id=").append(id)
                .append(", update_timestamp=").append(update_timestamp).append(", fetch_memos=").append(fetch_memos)
                .append("]").toString();
    }
}
