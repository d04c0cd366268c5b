/*
 * Counts conversation records for one server and user by running COUNT_CONVERSATION_RECORDS and
 * reading the RECORD_COUNT column.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.conversation.ConversationQueryType;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;

class ConversationRecordCountQuery extends ReadQuery<Integer> {
  
  ConversationRecordCountQuery(String currentServerId, Integer currentUserId) {
    addNamedParam(new NamedParam("SERVER_ID", currentServerId, java.sql.Types.VARCHAR));
    addNamedParam(new NamedParam("CREATE_BY", currentUserId, java.sql.Types.INTEGER));

  }

  /**
   * Only the first row is read, and any further rows are ignored. No row gives null, not zero,
   * while a SQL NULL count comes back as 0 because getInt maps NULL to 0.
   */
  protected Integer readRecordCount(ResultSet r) throws SQLException {
    Integer recordCount = null;
    if (r.next()) {
      recordCount = r.getInt("RECORD_COUNT");
    }
    return recordCount;

  }

  @Override
  protected QueryName queryName() {
    return ConversationQueryType.COUNT_CONVERSATION_RECORDS;
  }

  @Override
  protected Integer mapResult(ResultSet r) throws SQLException {
    return readRecordCount(r);
  }

}
