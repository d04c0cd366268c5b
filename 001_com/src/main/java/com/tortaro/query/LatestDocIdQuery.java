/*
 * Reads the LATEST_VERSION_DOC_ID column from the RETRIEVE_LATEST_VERSION_DOCUMENT query for one
 * meeting or resolution and document, with the logged-in user bound as creator and server, and
 * returns it as a String.
 */
package com.tortaro.query;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LatestDocIdQuery extends ReadQuery<String> {

    public LatestDocIdQuery(String meetingId, String docId, boolean isResolution) {
        final User user = AppContext.getLoginUser();

        // With no logged-in user, CREATE_BY and SERVER_ID stay unbound, and collectParams throws
        // if the SQL references them.
        if (user != null) {
            addNamedParam(new NamedParam(CREATE_BY_PARAM, user.getUserId(), Types.VARCHAR));
            addNamedParam(new NamedParam(SERVER_ID_PARAM, user.getServerId(), Types.VARCHAR));
        }

        // The flag selects which param name carries meetingId, so the SQL must reference RESOLN_ID
        // or MEETING_ID to match.
        if (isResolution) {
            addNamedParam(new NamedParam("RESOLN_ID", meetingId, Types.VARCHAR));
        } else {
            addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
        }
        addNamedParam(new NamedParam("DOC_ID", docId, Types.VARCHAR));

        // Adds the array and conditional-block processors, which rewrite the text on the first
        // execution.
        registerDefaults();
    }

    protected String readLatestDocId(ResultSet rs) throws SQLException {
        // Only the first row is read; no rows gives an empty string.
        if (rs.next()) {
            return rs.getString("LATEST_VERSION_DOC_ID");
        }

        //come here means no record
        return "";
    }

    @Override
    protected QueryName queryName() {
        return QueryType.RETRIEVE_LATEST_VERSION_DOCUMENT;
    }
    
    @Override
    protected String mapResult(ResultSet rs) throws SQLException {
        return readLatestDocId(rs);
    }
}
