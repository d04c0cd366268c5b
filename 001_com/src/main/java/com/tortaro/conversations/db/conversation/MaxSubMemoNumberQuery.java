/*
 * Looks up MAX_SUB_MEMO_NUMBER for one conversation and memo, scoped by creator and server, and
 * returns it as a Long.
 */
package com.tortaro.conversations.db.conversation;

import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class MaxSubMemoNumberQuery extends ReadQuery<Long> {

    public MaxSubMemoNumberQuery(String groupId, long memoNumber, String creatorId, String serverId) {
        // groupId is bound under the CONV_ID parameter name.
        addNamedParam(new NamedParam("CONV_ID", groupId, Types.VARCHAR));
        addNamedParam(new NamedParam("MEMO_NUMBER", memoNumber, Types.INTEGER));
        addNamedParam(new NamedParam("CREATE_BY", creatorId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
    }

    protected Long parseMaxSubMemoNumber(ResultSet rs) throws SQLException {
        // Both an empty result and a NULL value give 0, since getLong returns 0 for SQL NULL, so
        // callers cannot tell the two apart.
        if (rs.next()) {
            return rs.getLong("MAX_SUB_MEMO_NUMBER");
        }
        return 0L;
    }

    @Override
    protected QueryName queryName() {
        return ConversationQueryType.RETRIEVE_MAX_SUB_MEMO_NUMBER;
    }

    @Override
    protected Long mapResult(ResultSet rs) throws SQLException {
        return parseMaxSubMemoNumber(rs);
    }
}
