/*
 * Loads the conversation overview for a server and user through RETRIEVE_OVERVIEW_CONVERSATION,
 * optionally narrowed by subscription type. The results are grouped by subscription type in a
 * ConversationListMap. Each row becomes a Conversation in the COMPLETED draft state, carrying its
 * id, subscription type, last-seen and latest memo numbers, and subscription id.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationListMap;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.conversation.ConversationQueryType;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.util.Map;

import lombok.SneakyThrows;

class OverviewConversationsQuery extends ReadQuery<ConversationListMap> {
  OverviewConversationsQuery(String serverId, String createBy, Map<SubscriptionType, Boolean> filteredBy) {
    addNamedParam(new NamedParam("SERVER_ID", serverId, java.sql.Types.VARCHAR));
    addNamedParam(new NamedParam("CREATE_BY", createBy, java.sql.Types.VARCHAR));
    // Each type mapped to true adds a parameter named FILTER_BY_ plus its rpcValue, with value Y;
    // a type whose rpcValue is X adds FILTER_BY_X = Y. Types mapped to false add nothing, and a
    // null Boolean value throws on unboxing.
    if (filteredBy != null && !filteredBy.isEmpty()) {
      for (SubscriptionType subType : filteredBy.keySet()) {
        if (filteredBy.get(subType)) {
          addNamedParam(new NamedParam("FILTER_BY_" + subType.rpcValue, "Y", java.sql.Types.VARCHAR));
        }
      }
    }
    registerDefaults();
  }

  @SneakyThrows
  protected ConversationListMap readOverview(ResultSet r) {
    ConversationListMap conversations = new ConversationListMap();
    while (r.next()) {
      Conversation conv = new Conversation(DraftState.COMPLETED);
      conv.setConversationId(r.getString("CONV_ID"));
      conv.setSubscriptionType(SubscriptionType.getSubscriptionTypeOf(r.getString("CONVERSATION_TYPE")));
      // LATEST_MEMO_SEEN is read as text and parsed, so a SQL NULL stays null instead of becoming
      // 0. A non-numeric value throws NumberFormatException.
      String seen = r.getString("LATEST_MEMO_SEEN");
      conv.setLastSeenTimestamp(seen == null ? null : Long.parseLong(seen));
      // The latest memo number is stored as the conversation's latest timestamp, and a SQL NULL
      // here becomes 0 through getLong.
      conv.setLatestTimestamp(r.getLong("LATEST_MEMO_NUMBER"));
      conv.setReferenceId(r.getString("SUBSCRIPTION_ID"));
      conversations.addConversation(conv.getSubscriptionType(), conv);
    }

    return conversations;

  }

  @Override
  protected QueryName queryName() {
    return ConversationQueryType.RETRIEVE_OVERVIEW_CONVERSATION;
  }

  @Override
  protected ConversationListMap mapResult(ResultSet r) {
    return readOverview(r);
  }
}
