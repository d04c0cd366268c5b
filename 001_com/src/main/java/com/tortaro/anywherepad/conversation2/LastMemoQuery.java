/*
 * Loads a single memo through RETRIEVE_LAST_MEMO, using a conversation id, memo number, server id
 * and creating user, and maps the first row onto a Memo. The constructor binds the four named
 * parameters, and mapResult delegates to readLastMemo. That method returns null both when no row
 * comes back and when the row's CONV_ID is null.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.conversation.ConversationQueryType;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class LastMemoQuery extends ReadQuery<Memo> {
  LastMemoQuery(String convId, int memoNumber, String serverId, Integer createBy) {
    addNamedParam(new NamedParam("CONV_ID", convId, java.sql.Types.VARCHAR));
    addNamedParam(new NamedParam("MEMO_NUMBER", memoNumber, java.sql.Types.INTEGER));
    addNamedParam(new NamedParam("SERVER_ID", serverId, java.sql.Types.VARCHAR));
    addNamedParam(new NamedParam("CREATE_BY", createBy, java.sql.Types.VARCHAR));
  }

  protected Memo readLastMemo(ResultSet r) throws SQLException {
    // Memos flagged by HAS_ATTACHMENTS get this one-element list holding null, which makes the
    // attachment list non-empty without carrying any attachment details.
    List attachments = new ArrayList<>();
    attachments.add(null);
    if (r.next()) {
      Memo memo = new Memo();
      String id=r.getString("CONV_ID");
      // A row without a conversation id is handled the same way as no row at all.
      if(id!=null){
        memo.setConversationId(id);
      }
      else{
        return null;
      }
      memo.setMemoId(r.getString("MEMO_ID"));
      // getLong returns 0 for SQL NULL, so a missing MEMO_NUMBER, SUB_MEMO_NUMBER, SENT_BY or
      // SENT_TIMESTAMP comes through as 0.
      memo.setMemoNumber(r.getLong("MEMO_NUMBER"));
      memo.setSequence(r.getLong("SUB_MEMO_NUMBER"));
      memo.setText(r.getString("MEMO_TEXT"));
      memo.setSenderId(r.getLong("SENT_BY"));
      memo.setSentTimestamp(r.getLong("SENT_TIMESTAMP"));
      // The STATUS code is mapped through SendStatus.fromCode and stored as the memo's annotation.
      memo.setAnnotation(SendStatus.fromCode(r.getString("STATUS")));

      boolean hasAttachments = r.getBoolean("HAS_ATTACHMENTS");
      if (hasAttachments) {
        memo.setAttachments(attachments);
      }
      return memo;
    }
    return null;
  }

  @Override
  protected QueryName queryName() {
    return ConversationQueryType.RETRIEVE_LAST_MEMO;
  }

  @Override
  protected Memo mapResult(ResultSet r) throws SQLException {
    return readLastMemo(r);
  }
}
