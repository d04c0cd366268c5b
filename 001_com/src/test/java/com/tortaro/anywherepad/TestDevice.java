package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.DBAdapter;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.query.QueryRegistry;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Test support: opens the device database the way the program does at its start, with the device folder
 * under target/test-home instead of the user's home, signs a user in and out, and deletes a test's rows.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void openDatabase() {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        try {
            DBAdapter.initDb();
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /** The device database, then the queries that AnywherePadMain loads after it. */
    public static void openDatabaseAndQueries() {
        openDatabase();
        QueryRegistry.getInstance().loadQueries();
    }

    /** Signs the user of the organisation in, as a sign-in leaves the program: its user and its organisation's session. */
    public static User signIn(String userId, String serverId) {
        User user = new User();
        user.setUserId(userId);
        user.setServerId(serverId);
        AppContext.setLoginUser(user);
        OrgProfile org = new OrgProfile();
        org.setServerId(serverId);
        AppContext.setCurrentSession(org);
        return user;
    }

    /** Signs the user out again as a test ends: no user, no organisation's session. */
    public static void signOut() {
        AppContext.setLoginUser(null, true, "test end");
        AppContext.setCurrentSession(null);
    }

    /** Deletes a test's rows from the device database: the rows of each table that meet the condition for the value. */
    public static void deleteRows(String condition, String value, String... tables) throws SQLException {
        try (Connection conn = Database.getConnection(false)) {
            for (String table : tables) {
                try (PreparedStatement st = conn.prepareStatement("delete from " + table + " where " + condition)) {
                    st.setString(1, value);
                    st.executeUpdate();
                }
            }
            conn.commit();
        }
    }
}
