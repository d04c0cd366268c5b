/*
 * Builds the write query that marks a meeting's minutes upload record as uploading, binding the
 * meeting ID with the current login user's IDs.
 */
package com.tortaro.query.minutes;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;
import com.tortaro.query.WriteQuery;

import java.sql.Types;

public class SetUploadingMinutesQuery extends WriteQuery
{
    private static final String uploadQueryName = "SET_MEETING_MINUTES_UPLOAD_RECORD_AS_UPLOADING";
    public SetUploadingMinutesQuery(String meetingId)
    {
        // The login user is read from AppContext during construction, so a login user must be set
        // by then; a null user throws here.
        User loginUser =
            AppContext.getLoginUser();
        String userId = loginUser.getUserId();
        String serverId = loginUser.getServerId();
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
    }

    @Override
    protected QueryName queryName()
    {
        return () -> uploadQueryName;
    }
}
