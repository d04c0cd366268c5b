/*
 * Gathers the assignees returned for a meeting by the unnotified-assignees query. The constructor
 * binds server, user and meeting ids, and binds AUTHOR_ID only when the user may not notify their
 * own items. mapResult turns the rows into a list of Assignee objects. Adjacent rows that match
 * the current Assignee are folded into it, and each row adds one highlight, action item or post-it
 * with its trimmed message.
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

public class UnnotifiedAssigneesQuery extends ReadQuery {

    public static final String POST_IT_ID_COLUMN = "POST_IT_ID";
    /**
     * @param userId the login user id
     * @param canNotifyOwn when false, the user is also passed as AUTHOR_ID
     */
    public UnnotifiedAssigneesQuery(String serverId, String userId, boolean canNotifyOwn, String meetingId) {
        registerDefaults();

        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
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
                // A null EMAIL is stored as an empty string.
                c = new Assignee(assignTo, assignUserId, StringUtils.defaultString(email), externalUser);
                assignees.add(c);
            }

            String aitemId = rs.getString("ACTION_ITEM_ID");
            String highlightId = rs.getString("HIGHLIGHT_ID");
            String postItId = rs.getString(POST_IT_ID_COLUMN);
            String noteMsg = StringUtils.trim(rs.getString("MESSAGE"));
            // A non-empty HIGHLIGHT_ID is used first, then ACTION_ITEM_ID. A row with neither is
            // added as a post-it even if POST_IT_ID is null. Example: a row with highlight h1 and
            // action item a1 is recorded only as highlight h1.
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
        return RetrieveQueryType.RETRIEVE_UNNOTIFIED_ASSIGNEES;
    }

    @Override
    protected Object mapResult(ResultSet rs) {
        return readAssignees(rs);
    }

}
