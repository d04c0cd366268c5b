/*
 * Asks whether a given version of a document is its latest, binding four positional parameters and
 * reading a Y/N flag from the first row.
 */
package com.tortaro.conversations.db.conversation;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.database.IndexedParam;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.Types;

import lombok.SneakyThrows;
import org.apache.commons.lang3.BooleanUtils;

public class CheckLatestVersionQuery extends ReadQuery<Boolean> {
    public CheckLatestVersionQuery(String docId, String documentVersion) {
        var user = AppContext.getLoginUser();
        // Without a logged-in user, positions 1 and 2 are left unbound and only 3 and 4 are set.
        if (user != null) {
            addParam(new IndexedParam(1, user.getServerId(), Types.VARCHAR));
            addParam(new IndexedParam(2, user.getUserId(), Types.VARCHAR));
        }
        addParam(new IndexedParam(3, docId, Types.VARCHAR));
        addParam(new IndexedParam(4, documentVersion, Types.VARCHAR));
    }

    @Override
    protected QueryName queryName() {
        return ConversationQueryType.CHECK_DOCUMENT_LATEST_VERSION;
    }

    @SneakyThrows
    protected Boolean isLatestVersion(ResultSet rs) {
        // Only the first row counts, and no row at all yields true. A value other than "Y" or "N",
        // including NULL, makes toBoolean throw out of mapResult.
        if (rs.next()) {
            return BooleanUtils.toBoolean(rs.getString("LATEST_VERSION"), "Y", "N");
        }

        return true;
    }

    @Override
    protected Boolean mapResult(ResultSet rs) {
        return isLatestVersion(rs);
    }
}
