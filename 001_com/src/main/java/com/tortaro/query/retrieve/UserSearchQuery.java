/*
 * Base for account searches that read rows as Attendee objects. The constructor binds the login
 * user's id and server as CREATE_BY and SERVER_ID. mapResult walks the result set through
 * readUsers, which calls readUser once per row. The subclasses shown override readUser by calling
 * it first and then setting extra columns on a non-null result, and they also supply queryName.
 */
package com.tortaro.query.retrieve;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.query.ReadQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Search accounts and read them as attendees
 */
public abstract class UserSearchQuery extends ReadQuery {

    /**
     * This company is set on every attendee this query reads. Until setCompany is called it is
     * null, and the attendees get an empty string.
     */
    private String company;

    public UserSearchQuery() {
        User loginUser = AppContext.getLoginUser();
        String userId = loginUser.getUserId();
        String serverId = loginUser.getServerId();
        addNamedParam(new NamedParam("CREATE_BY", userId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));

        registerDefaults();
    }

    /**
     * Construct attendee rs object
     */
    protected List<Attendee> readUsers(ResultSet rs) throws SQLException {
        List<Attendee> users = new ArrayList<Attendee>();
        // A row is left out when readUser returns null, so the list can be shorter than the result
        // set. An empty result gives an empty list.
        while (rs.next()) {
            Attendee user = readUser(rs);
            if (user != null) {
                users.add(user);
            }

        }
        return users;
    }

    /**
     * Construct attendee object based on the rs reader
     */
    @SneakyThrows
    protected Attendee readUser(ResultSet rs) {
        String userId = rs.getString("USER_ID");
        String name = rs.getString("NAME");
        String email = rs.getString("EMAIL");

        // A row is dropped only when both USER_ID and NAME are empty, so a row with a name but no
        // id still becomes an Attendee. Example: (null, "Guest") is kept, while ("", null) is
        // skipped.
        if (StringUtils.isEmpty(userId) && StringUtils.isEmpty(name)) {
            return null;
        }

        Attendee u = new Attendee();
        u.setId(userId);
        u.setName(name);
        u.setEmail(email);
        u.setTitle(rs.getString("TITLE"));
        u.setAllCompany(rs.getBoolean("IS_ALL_COMPANY"));
        // The company must be set before the query runs to appear on the attendees.
        u.setCompany(companyOrEmpty());
        return u;
    }

    /**
     * Optional parameter company used by the subtype of UserSearchQuery
     */
    private String companyOrEmpty() {
        if (company != null) {
            return company;
        }

        return "";
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Override
    protected Object mapResult(ResultSet rs) throws SQLException {
        return readUsers(rs);
    }

}
