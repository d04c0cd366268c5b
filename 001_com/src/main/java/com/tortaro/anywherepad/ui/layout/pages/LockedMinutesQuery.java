/*
 * Builds a read query bound to the current user's id and session name, and maps its rows to a list
 * of meeting ids. The constructor reads both values from AppContext once, so a query object keeps
 * the user and session current at its creation; queryName selects the named statement and
 * mapResult hands the rows to readMeetingIds.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the meeting ids of the locked minutes created by the current user.
 */
public class LockedMinutesQuery extends ReadQuery {

    private static final QueryName RETRIEVE_LOCKED_MEETING_IDS_QUERY = () -> "RETRIEVE_LOCKED_MINUTES_MEETING_ID";

    public LockedMinutesQuery() {

        String sessionName = AppContext.getCurrentSessionName();
        String ownerId = AppContext.getUserIdValue();

        addNamedParam(new NamedParam("CREATE_BY", ownerId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", sessionName, Types.VARCHAR));
    }

    /**
     * Reads the MEETING_ID column of each remaining row in cursor order; a result with no rows
     * yields an empty list rather than null.
     */
    protected List<String> readMeetingIds(ResultSet result) throws SQLException {
        List<String> meetingIds = new ArrayList<>();
        while (result.next()) {
            meetingIds.add(result.getString("MEETING_ID"));
        }
        return meetingIds;
    }

    @Override
    protected QueryName queryName() {
        return RETRIEVE_LOCKED_MEETING_IDS_QUERY;
    }

    @Override
    protected Object mapResult(ResultSet result) throws SQLException {
        return readMeetingIds(result);
    }
}
