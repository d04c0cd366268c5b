package com.tortaro.conversations.net.rpc.api.params;

import java.util.Objects;

import com.tortaro.conversations.net.rpc.api.SubscriptionType;

/**
 * Defines the parameters to the subscriptionEnd request. Two params name the same subscription
 * when type and id match, so ending one removes the matching start params from the reconnector.
 */
public class SubscriptionEndParams {

    /**
     * The rpc value of the subscription type
     */
    public final String type;

    /**
     * The ID of the type
     */
    public final String id;

    public SubscriptionEndParams(SubscriptionType type, String id) {
        this((type == null) ? null : type.rpcValue, id);
    }

    SubscriptionEndParams(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SubscriptionEndParams))
            return false;
        SubscriptionEndParams other = (SubscriptionEndParams) obj;
        return Objects.equals(type, other.type) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("SubscriptionEndParams [type=").append(type).append(", id=").append(id)
                .append("]").toString();
    }
}
