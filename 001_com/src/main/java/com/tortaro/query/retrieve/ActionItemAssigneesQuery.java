/*
 * Looks up the attendees assigned to one action item, binding its id as ACTION_ITEM_ID. Each row
 * is read by the inherited user reader and then given the prompted value, the notification-sent
 * date and the notify-triggered flag.
 */
package com.tortaro.query.retrieve;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.query.QueryName;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.Types;

import lombok.SneakyThrows;

/**
 * Retrieve the assignees of the actionItem, including the PROMPTED and
 * NOTIF_SENT_DT date of each assignee
 */
public class ActionItemAssigneesQuery extends UserSearchQuery {

    public ActionItemAssigneesQuery(final String actionItemId) {
        addNamedParam(new NamedParam("ACTION_ITEM_ID", actionItemId, Types.VARCHAR));
    }

    @Override
    @SneakyThrows
    protected Attendee readUser(ResultSet rs) {
        Attendee u = super.readUser(rs);

        // The parent returns null for rows with neither USER_ID nor NAME, and that null is passed
        // on so readUsers skips the row.
        if (u != null) {
            u.setPrompted(rs.getString("PROMPTED"));
            u.setNotifDt(rs.getString("NOTIF_SENT_DT"));
            u.setNotifyTriggered(rs.getBoolean("IS_NOTIFY_TRIGGERED"));
        }
        return u;
    }

    @Override
    protected QueryName queryName() {
        return RetrieveQueryType.RETRIEVE_AI_ASSIGNED_TO_LIST;
    }
}
