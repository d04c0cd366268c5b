/*
 * Asks, through CHECK_MEMO_RANGE_EXISTS, whether a conversation has memos between memoStart and
 * memoEnd for a given server and user. The answer is read from the RANGE_EXISTS column of the
 * first row.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.conversation.ConversationQueryType;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;

class MemoRangeExistsQuery extends ReadQuery<Boolean> {
  MemoRangeExistsQuery(String convId, String serverId, Integer createBy, int memoStart, int memoEnd) {
    // Unlike MemosRangeQuery, no argument is checked here, so a blank id or a memoStart above
    // memoEnd is passed straight to the query.
    addNamedParam(new NamedParam("SERVER_ID",serverId,java.sql.Types.VARCHAR)); addNamedParam(new NamedParam("CREATE_BY",createBy,java.sql.Types.INTEGER)); addNamedParam(new NamedParam("CONV_ID",convId,java.sql.Types.VARCHAR)); addNamedParam(new NamedParam("MEMO_START",memoStart,java.sql.Types.INTEGER)); addNamedParam(new NamedParam("MEMO_END",memoEnd,java.sql.Types.INTEGER)); 
  }

  /**
   * Gives null when no row comes back, and false when RANGE_EXISTS is SQL NULL, since getBoolean
   * maps NULL to false; callers of the Boolean result must allow for null.
   */
  protected Boolean readRangeExists(ResultSet r) throws SQLException {
    Boolean rangeExists = null;
    if (r.next()) {
      rangeExists = r.getBoolean("RANGE_EXISTS");
    }
    return rangeExists;
  }
  
  @Override
  protected QueryName queryName() {
    return ConversationQueryType.CHECK_MEMO_RANGE_EXISTS;
  }

  @Override
  protected Boolean mapResult(ResultSet r) throws SQLException {
    return readRangeExists(r);
  }
}
