/*
 * Reads every memo-with-attachment row for its named query and wraps each row in a
 * MemoAttachmentRecord, keeping result order. It binds no parameters of its own.
 */
package com.tortaro.conversations.db.conversation;

import com.tortaro.conversation.attachments.MemoAttachmentRecord;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MemoWithAttachmentListQuery extends ReadQuery<List<MemoAttachmentRecord>> {

    protected List<MemoAttachmentRecord> parseMemos(ResultSet rs) throws SQLException {
        List<MemoAttachmentRecord> memoAttachments = new ArrayList<>();
        // The record constructor is handed the cursor positioned on the current row. An empty
        // result gives an empty list.
        while (rs.next()) {
            memoAttachments.add(new MemoAttachmentRecord(rs));
        }
        return memoAttachments;
    }


    @Override
    protected QueryName queryName() {
        return ConversationQueryType.RETRIEVE_ALL_CONVERSATION_MEMOS_WITH_ATTACHMENT;
    }

    @Override
    protected List<MemoAttachmentRecord> mapResult(ResultSet rs) throws SQLException {
        return parseMemos(rs);
    }
}
