/*
 * Searches meeting attendees by typed input. The parent binds the input and excluded ids. This
 * class then binds the meeting id, and as ROLE_IDS it binds the role ids of the groups in
 * AppContext's meeting list that are marked hidden. It reports the RETRIEVE_AI_DEFAULT_ACCOUNTS
 * query name.
 */
package com.tortaro.query.retrieve;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.RoleGroup;
import com.tortaro.query.QueryName;
import com.tortaro.database.NamedParam;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Query attendees for meetings. The ids of hidden roles are passed as ROLE_IDS.
 */
public class MeetingRoleAssigneesQuery extends UserInputSearchQuery {

    public MeetingRoleAssigneesQuery(String userInput, List<String> excludedUserIds, String meetingId) {
        super(userInput, excludedUserIds);

        addNamedParam(new NamedParam("ROLE_IDS", parseParams(), Types.VARCHAR));
        addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
    }

    @Override
    protected QueryName queryName() {
        return RetrieveQueryType.RETRIEVE_AI_DEFAULT_ACCOUNTS;
    }

    private List<String> parseParams() {
        List<String> hiddenRoles = new ArrayList<String>();
        List<RoleGroup> meetingList = AppContext.getMeetingList();
        // A null meeting list gives an empty list, so ROLE_IDS is bound even when it holds no ids.
        if (meetingList != null) {
            for (RoleGroup roleGroup : meetingList) {
                if (roleGroup.isHidden()) {
                    hiddenRoles.add(roleGroup.getRoleId());
                }
            }
        }
        return hiddenRoles;
    }
}
