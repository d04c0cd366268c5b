/*
 * Reads the conversations of a meeting through the shared base, differing from the resolution
 * variant only in the RETRIEVE_CONVERSATION query name it returns.
 */
package com.tortaro.conversations.db.conversation;

import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;
import com.tortaro.query.QueryName;

public class ConversationQuery extends AbstractConversationQuery {

    public ConversationQuery(SubscriptionStartParams params, String serverId, String creatorId) {
        super(params, serverId, creatorId);
    }

    @Override
    protected QueryName queryName() {
        return ConversationQueryType.RETRIEVE_CONVERSATION;
    }
}
