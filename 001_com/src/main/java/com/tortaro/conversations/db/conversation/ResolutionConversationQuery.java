/*
 * Reads a meeting's conversations with the same parameters and row mapping as ConversationQuery,
 * but names the RETRIEVE_RESOLUTION_CONVERSATION query instead.
 */
package com.tortaro.conversations.db.conversation;

import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;
import com.tortaro.query.QueryName;

public class ResolutionConversationQuery extends AbstractConversationQuery {

    public ResolutionConversationQuery(SubscriptionStartParams params, String serverId, String creatorId) {
        super(params, serverId, creatorId);
    }

    @Override
    protected QueryName queryName() {
        return ConversationQueryType.RETRIEVE_RESOLUTION_CONVERSATION;
    }
}
