/*
 * Runs the read query chosen by queryName with meeting, server and creator bound as named VARCHAR
 * parameters, and turns the rows into a list of DOC_ID strings. The ReadQuery base hands the
 * result set to mapResult, which passes it to readDocumentIds.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.query.previousversion.PreviousVersionDocsQueryType;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeetingDocumentsQuery extends ReadQuery {
    public MeetingDocumentsQuery(String meetingId, String serverId,
            String createBy) {
        addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("CREATE_BY", createBy, Types.VARCHAR));
    }

    /**
     * Creates the list only when the first row arrives. With no rows it returns
     * Collections.emptyList(), so callers get an empty list and never null.
     */
    protected List<String> readDocumentIds(ResultSet rs) throws SQLException {
        List<String> documentIds = null;
        while (rs.next()) {
            if (documentIds == null) {
                documentIds = new ArrayList<String>();
            }
            documentIds.add(rs.getString("DOC_ID"));
        }

        if (documentIds == null) {
            documentIds = Collections.emptyList();
        }

        return documentIds;
    }

    @Override
    protected QueryName queryName() {
        return PreviousVersionDocsQueryType.RETRIEVE_PREVIOUS_VERSION_MEETING_DOCUMENTS;
    }

    @Override
    protected Object mapResult(ResultSet rs) throws SQLException {
        return readDocumentIds(rs);
    }

}
