/*
 * Finds an external user's email by binding server, creator, meeting and assignee as named
 * parameters and reducing the result set to one string.
 */
package com.tortaro.query.retrieve;

import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.Types;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Returns the email address of an external user.
 */
public class ExternalUserEmailQuery extends ReadQuery {

    public ExternalUserEmailQuery(final String serverId, final String createBy, final String meetingId, final String assignTo) {
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("CREATE_BY", createBy, Types.VARCHAR));
        addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
        addNamedParam(new NamedParam("ASSIGN_TO", assignTo, Types.VARCHAR));

    }

    @SneakyThrows
    protected String readEmail(ResultSet rs) {
        String email = null;
        // The loop stops after the first row whose EMAIL is not blank. Example: rows null, "",
        // "a@b" end the loop holding "a@b". If every row is blank, the last value read is kept.
        while (rs.next() && StringUtils.isBlank(email)) {
            email = rs.getString("EMAIL");
        }

        // A null left by an empty result set, or by null rows, becomes an empty string.
        return StringUtils.defaultString(email);
    }

    @Override
    protected QueryName queryName() {
        return RetrieveQueryType.RETRIEVE_EMAIL_OF_EXTERNAL_USER;
    }

    @Override
    protected Object mapResult(ResultSet rs) {
        return readEmail(rs);
    }
}
