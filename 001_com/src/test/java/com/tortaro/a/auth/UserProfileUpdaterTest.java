package com.tortaro.a.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account.UserProfile;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.database.Database;

import java.sql.Connection;
import java.util.Arrays;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/**
 * The disabled-account sync (DisabledAccountSyncer) stores the DMS's disabled flag of each signed-in account
 * in its DMS_USER row, where DmsUserTable.isOfflineDisabled reads it.
 */
public class UserProfileUpdaterTest {

    private static final String SERVER = "L6-DIS";

    private static DmsUserTable account(String userId) {
        DmsUserTable user = new DmsUserTable();
        user.setServerId(SERVER);
        user.setUserId(userId);
        return user;
    }

    @Test
    public void disabledFlagOfTheServerIsStoredPerAccount() throws Exception {
        TestDevice.openDatabase();
        try (Connection conn = Database.getConnection(false)) {
            account("7").save(conn);
            account("8").save(conn);
            conn.commit();
        }
        try {
            Persister xml = new Persister();
            new UserProfileUpdater().updateUserProfiles(SERVER, Arrays.asList(
                    xml.read(UserProfile.class, "<USERPROFILE userId=\"7\" disabled=\"Y\"/>"),
                    xml.read(UserProfile.class, "<USERPROFILE userId=\"8\" disabled=\"N\"/>")));

            try (Connection conn = Database.getConnection(true)) {
                DmsUserTable disabled = account("7");
                disabled.retrieveByPk(conn);
                assertTrue(disabled.isOfflineDisabled());
                DmsUserTable enabled = account("8");
                enabled.retrieveByPk(conn);
                assertFalse(enabled.isOfflineDisabled());
            }
        } finally {
            TestDevice.deleteRows("SERVER_ID = ?", SERVER, "DMS_USER");
        }
    }
}
