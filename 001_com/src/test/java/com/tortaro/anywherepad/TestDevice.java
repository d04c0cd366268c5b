package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.DBAdapter;

import java.io.File;

/**
 * Test support: opens the device database the way the program does at its start, with the device folder
 * under target/test-home instead of the user's home, and signs a user in.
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
}
