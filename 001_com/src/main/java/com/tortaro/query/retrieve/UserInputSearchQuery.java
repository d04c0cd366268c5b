package com.tortaro.query.retrieve;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Query based on search input
 */
public abstract class UserInputSearchQuery extends UserSearchQuery {

    /**
     * @param userInput the inputed text
     * @param excludedUserIds Exclude the user ids
     */
    public UserInputSearchQuery(String userInput, List<String> excludedUserIds) {
        this(userInput, excludedUserIds, false);
    }

    /**
     * @param userInput the inputed text
     * @param excludedUserIds Exclude the user ids
     * @param includeEmail true if search by email as well
     */
    public UserInputSearchQuery(String userInput, List<String> excludedUserIds, boolean includeEmail) {
        super();
        addNamedParam(new NamedParam("USER_INPUT", userInput, Types.VARCHAR));
        addNamedParam(new NamedParam("EXCLUDED_USER_IDS", excludedUserIds, Types.VARCHAR));
        // INCLUDE_EMAIL_IN_SEARCH is only registered when true. When false the parameter is
        // absent, not false.
        if (includeEmail) {
            addNamedParam(new NamedParam("INCLUDE_EMAIL_IN_SEARCH", includeEmail, Types.BOOLEAN));
        }
    }

    /**
     * Construct the user from the rs
     */
    @Override
    @SneakyThrows
    protected Attendee readUser(ResultSet rs) {
        Attendee u = super.readUser(rs);
        // IS_GUEST is only read for rows the base class accepted.
        if (u != null) {
            u.setGuest(rs.getBoolean("IS_GUEST"));
        }

        return u;
    }
}
