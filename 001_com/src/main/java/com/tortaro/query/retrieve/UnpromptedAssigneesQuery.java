/*
 * Builds the assignee list for a meeting from the unprompted-assignees query. Server, user and
 * meeting ids are always bound. mapResult groups the rows into Assignee objects, and each row
 * contributes one highlight, action item or post-it with its trimmed message.
 */
package com.tortaro.query.retrieve;

import com.tortaro.actionitem.ui2.Assignee;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public class UnpromptedAssigneesQuery extends ReadQuery {

    public static final String POST_IT_ID_COLUMN = "POST_IT_ID";

    public UnpromptedAssigneesQuery(String serverId, String userId, boolean canNotifyOwn, String meetingId) {
        registerDefaults();

        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
        // When the user may not notify their own items, the same user id is also bound as
        // AUTHOR_ID. Otherwise that parameter is left out.
        if (!canNotifyOwn) {
            addNamedParam(new NamedParam("AUTHOR_ID", userId, Types.VARCHAR));
        }
        addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
    }

    @SneakyThrows
    protected List<Assignee> readAssignees(ResultSet rs) {

        List<Assignee> assignees = new ArrayList<Assignee>();
        Assignee c = null;
        while (rs.next()) {
            String assignUserId = rs.getString("ASSIGN_USER_ID");
            String assignTo = rs.getString("ASSIGN_TO");
            String email = rs.getString("EMAIL");
            boolean externalUser = rs.getBoolean("EXTERNAL_USER");
            // rows of the same assignee are grouped into one Assignee
            if (c == null || !StringUtils.equals(c.getEmail(), assignUserId) || !StringUtils.equalsIgnoreCase(c.getName(), assignTo)) {
                // A null EMAIL becomes an empty string.
                c = new Assignee(assignTo, assignUserId, StringUtils.defaultString(email), externalUser);
                assignees.add(c);
            }

            String aitemId = rs.getString("ACTION_ITEM_ID");
            String highlightId = rs.getString("HIGHLIGHT_ID");
            String postItId = rs.getString(POST_IT_ID_COLUMN);
            String noteMsg = StringUtils.trim(rs.getString("MESSAGE"));
            // HIGHLIGHT_ID takes priority over ACTION_ITEM_ID, and a row with neither falls back
            // to a post-it, even when its POST_IT_ID is null. Example: a row with an empty
            // highlight and action item a7 adds action item a7.
            if (StringUtils.isNotEmpty(highlightId)) {
                c.addHighlight(highlightId, noteMsg);
            } else if (StringUtils.isNotEmpty(aitemId)) {
                c.addActionItem(aitemId, noteMsg);
            } else {
                c.addPostIt(postItId, noteMsg);
            }
        }

        return assignees;
    }

    @Override
    protected QueryName queryName() {
        return RetrieveQueryType.RETRIEVE_UNPROMPTED_ASSIGNEES;
    }

    @Override
    protected Object mapResult(ResultSet rs) {
        return readAssignees(rs);
    }

}
