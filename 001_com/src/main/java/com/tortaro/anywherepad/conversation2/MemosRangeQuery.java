/*
 * Loads the memos of one conversation numbered from memoStart to memoEnd for a server and user,
 * through RETRIEVE_MEMOS_RANGE. The constructor rejects a blank conversation or server id and a
 * start above the end, then keeps the sort order and binds five named parameters. readMemos maps
 * each row into a Memo, logging and dropping any row that fails. It reverses the list when the
 * order is descending.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.conversations.net.rpc.api.SortOrder;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.conversation.ConversationQueryType;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

class MemosRangeQuery extends ReadQuery<ArrayList<Memo>> {
  private final SortOrder sortOrder;
  
  MemosRangeQuery(String convId, String serverId, Integer createBy, int memoStart, int memoEnd, SortOrder sortOrder) {
    if (StringUtils.isBlank(convId)) {
      throw new IllegalArgumentException("Conv id must have a value");
    }
    if (StringUtils.isBlank(serverId)) {
      throw new IllegalArgumentException("Server Id must have a value");
    }
    // Equal bounds pass this check: memoStart 7 with memoEnd 7 is accepted, while 8 with 7 throws.
    if (memoStart > memoEnd) {
      throw new IllegalArgumentException(String.format("memoEnd %s must be greater than memoStart %s", memoEnd, memoStart));
    }

    this.sortOrder = sortOrder;
    addNamedParam(new NamedParam("CONV_ID", convId, java.sql.Types.VARCHAR));
    addNamedParam(new NamedParam("SERVER_ID", serverId, java.sql.Types.VARCHAR));
    addNamedParam(new NamedParam("CREATE_BY", createBy, java.sql.Types.VARCHAR));
    addNamedParam(new NamedParam("MEMO_START", memoStart, java.sql.Types.INTEGER));
    addNamedParam(new NamedParam("MEMO_END", memoEnd, java.sql.Types.INTEGER));
  }

  /**
   * SneakyThrows lets a SQLException from r.next() escape without a throws clause; only failures
   * inside the loop body are caught.
   */
  @SneakyThrows
  protected ArrayList<Memo> readMemos(ResultSet r)  {
    ArrayList<Memo> list = new ArrayList<>();
    // This list is created once and handed to every memo whose HAS_ATTACHMENTS is true, so all of
    // those memos share the same instance.
    List attachments = new ArrayList<>();
    attachments.add(null);
    
    while (r.next()) {
      // A row that fails is logged and dropped, so the result can hold fewer memos than there were
      // rows, and reading goes on with the next row.
      try {

        Memo memo = new Memo();
        
        memo.setConversationId(r.getString("CONV_ID"));
        memo.setMemoId(r.getString("MEMO_ID"));
        memo.setMemoNumber(r.getLong("MEMO_NUMBER"));
        memo.setSequence(r.getLong("SUB_MEMO_NUMBER"));
        memo.setText(r.getString("MEMO_TEXT"));
        memo.setSenderId(r.getLong("SENT_BY"));
        memo.setSentTimestamp(r.getLong("SENT_TIMESTAMP"));
        memo.setAnnotation(SendStatus.fromCode(r.getString("STATUS")));
        
        boolean hasAttachments = r.getBoolean("HAS_ATTACHMENTS");
        if (hasAttachments) {
          memo.setAttachments(attachments);
        }
        
        list.add(memo);
      } catch (Exception e) {
        log2.error(String.format("Something went wrong while processing the result set of the query. A memo will be missing on the output."), e);
      }
    }
    // Only desc reverses the order the rows were read in. For example, rows read as 3, 4, 5 become
    // 5, 4, 3, while asc or a null sort order leaves them as read.
    if(sortOrder==SortOrder.desc){
      Collections.reverse(list);
    }
    return list;
  }

  @Override
  protected QueryName queryName() {
    return ConversationQueryType.RETRIEVE_MEMOS_RANGE;
  }

  @Override
  protected ArrayList<Memo> mapResult(ResultSet r) {
    return readMemos(r);
  }
}
