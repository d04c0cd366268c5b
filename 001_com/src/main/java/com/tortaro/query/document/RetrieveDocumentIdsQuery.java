/*
 * Runs the RETRIEVE_ALL_MEETING_DOC_IDS read query for one server and user and returns the
 * DOCUMENT_ID of every row as a list of strings. The constructor binds the named parameters, and
 * mapResult hands the result set to extractDocumentIds, which walks it forward once.
 */
package com.tortaro.query.document;

import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class RetrieveDocumentIdsQuery extends ReadQuery
{
    public RetrieveDocumentIdsQuery(String serverId, String userId)
    {
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        // REVIEW_ROOM_PURPOSE is always bound to an empty string, never to a caller value.
        addNamedParam(new NamedParam("REVIEW_ROOM_PURPOSE", "", Types.VARCHAR));
    }

    protected List<String> extractDocumentIds(ResultSet rs) throws SQLException
    {
        List<String> documentIds = new ArrayList<String>();

        // An empty result set yields an empty list, not null.
        while (rs.next())
        {
            documentIds.add(rs.getString("DOCUMENT_ID"));
        }
        return documentIds;
    }

    @Override
    protected QueryName queryName()
    {
        return () -> "RETRIEVE_ALL_MEETING_DOC_IDS";
    }

    @Override
    protected Object mapResult(ResultSet rs) throws SQLException
    {
        return extractDocumentIds(rs);
    }
}
