package com.tortaro.anywherepad.logout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.model.IModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Clearing data: the CHECK_OFFLINE_DATA_DELETION event deletes the offline sign-in data of each
 * organisation whose DISALLOW_OFFLINE_STORAGE is on, and keeps that of the others; clearing a user's
 * login state (LogoutHandler's delete-data task) deletes that user's rows and keeps another user's, and
 * a deleted meeting's watermark setting goes with it.
 */
public class OfflineDataCleanupTest {

    private static final String[] SERVERS = {"L8-DISALLOWS", "L8-ALLOWS"};

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    private static DmsUserOfflineAccessTable offlineAccess(String serverId) {
        DmsUserOfflineAccessTable row = new DmsUserOfflineAccessTable();
        row.setServerId(serverId);
        row.setUserId("U1");
        return row;
    }

    private static OrgProfile org(String serverId) {
        OrgProfile org = new OrgProfile();
        org.setUrl("http://" + serverId.toLowerCase() + ".invalid");
        return org;
    }

    @After
    public void removeRows() throws Exception {
        try (Connection conn = Database.getConnection(false)) {
            for (String serverId : SERVERS) {
                org(serverId).deleteByPk(conn);
                if (offlineAccess(serverId).exists(conn)) {
                    offlineAccess(serverId).deleteByPk(conn);
                }
            }
            conn.commit();
        }
        TestDevice.deleteRows("SERVER_ID = ?", "S-L8", "MEETING_SCHED", "WATERMARK_SETTINGS");
    }

    @Test
    public void onlyTheOrganisationThatDisallowsOfflineStorageLosesItsOfflineData() throws Exception {
        try (Connection conn = Database.getConnection(false)) {
            for (String serverId : SERVERS) {
                OrgProfile org = org(serverId);
                org.setServerId(serverId);
                org.setOrgName(serverId);
                org.save(conn);
                DmsUserOfflineAccessTable row = offlineAccess(serverId);
                row.setPassword("hash");
                row.save(conn);
            }
            SysPar.DISALLOW_OFFLINE_STORAGE.saveValue(conn, SERVERS[0], "Y");
            SysPar.DISALLOW_OFFLINE_STORAGE.saveValue(conn, SERVERS[1], "N");
            conn.commit();
        }

        new OfflineDataCleanupHandler().handleEvent(
                (LogicEvent) Events.newLogicEvent(AppEventCode.CHECK_OFFLINE_DATA_DELETION, IModel.class).build());

        try (Connection conn = Database.getConnection(true)) {
            assertFalse(offlineAccess(SERVERS[0]).exists(conn));
            assertTrue(offlineAccess(SERVERS[1]).exists(conn));
        }
    }

    @Test
    public void clearingTheLoginStateDeletesOnlyThatUsersData() throws Exception {
        try (Connection conn = Database.getConnection(false);
                PreparedStatement st = conn.prepareStatement(
                        "insert into MEETING_SCHED (MEETING_ID, CREATE_BY, SERVER_ID) values (?, ?, ?)")) {
            for (String userId : new String[] {"8801", "8802"}) {
                st.setString(1, "M-" + userId);
                st.setInt(2, Integer.parseInt(userId));
                st.setString(3, "S-L8");
                st.executeUpdate();
            }
            conn.commit();
        }
        User user = new User();
        user.setUserId("8801");
        user.setServerId("S-L8");

        LoginManager.clearLoginState(user);

        try (Connection conn = Database.getConnection(true);
                PreparedStatement st = conn.prepareStatement(
                        "select CREATE_BY from MEETING_SCHED where SERVER_ID = ?")) {
            st.setString(1, "S-L8");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(8802, rs.getInt(1));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    public void clearingTheLoginStateDeletesTheMeetingsWatermarkSetting() throws Exception {
        WatermarkSettingRecord watermark = new WatermarkSettingRecord("S-L8", "8801", ScopeType.MEETING, "M-8801");
        try (Connection conn = Database.getConnection(false);
                PreparedStatement st = conn.prepareStatement(
                        "insert into MEETING_SCHED (MEETING_ID, CREATE_BY, SERVER_ID) values ('M-8801', 8801, 'S-L8')")) {
            st.executeUpdate();
            watermark.setEnable(true);
            watermark.save(conn);
            conn.commit();
        }
        User user = new User();
        user.setUserId("8801");
        user.setServerId("S-L8");

        LoginManager.clearLoginState(user);

        try (Connection conn = Database.getConnection(true)) {
            assertFalse("the meeting's watermark setting is gone", watermark.exists(conn));
        }
    }
}
