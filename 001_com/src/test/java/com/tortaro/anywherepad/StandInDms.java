package com.tortaro.anywherepad;

import com.tortaro.anywherepad.account2.SessionUser;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.RoleGroup;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.stubs.dms.DmsStandIn;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Test support: the DMS stand-in of stubs/server, started once in this JVM on a free 127.0.0.1 port with a fresh
 * state folder made from its data folder, and the newer client pointed at it through its own DMS URL setting
 * (no proxy). {@link #signIn} signs an account in through the client's own login request (LoginManager.login, as
 * LoginTask runs it) with the session cookie kept as AnywherePadMain.initialize keeps it, the stand-in's organisation
 * being the current one; {@link #stop} puts back what {@link #start} changed.
 */
public final class StandInDms {

    public static final String ALICE = "alice@example.org";
    public static final String ALICE_PASSWORD = "Welcome1";
    /** The stand-in organisation's server id (stubs/server/data/dms.xml). */
    public static final String SERVER_ID = "S-STANDIN-01";

    private static String url;
    private static String previousUrl;
    private static User previousUser;
    private static CookieHandler previousCookies;
    private static OrgProfile previousSession;
    private static boolean previousOffline;
    private static Map<String, String> previousSysPars;
    private static LicenseSettings previousLicence;
    private static List<RoleGroup> previousMeetingRoles;

    private StandInDms() {
    }

    /**
     * Starts the stand-in (once), the application and its device database as the program starts them, and points the
     * client at the stand-in; its URL.
     */
    public static synchronized String start() throws Exception {
        if (url == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            File state = Files.createTempDirectory("dms-state").toFile();
            DmsStandIn.main(new String[] {"--port", String.valueOf(port), "--data", "../stubs/server/data", "--state",
                    new File(state, "dms").getPath()});
            url = "http://127.0.0.1:" + port;
        }
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabase();
        ProxyManager.initHttpProxy(new ProxySettings());
        previousUrl = AppContext.getDmsUrl();
        previousUser = AppContext.getLoginUser();
        previousCookies = CookieHandler.getDefault();
        previousSession = AppContext.getCurrentSession();
        previousOffline = AppContext.isDmsOffline();
        previousSysPars = AppContext.getSysParMap();
        previousLicence = AppContext.getUserPrefs();
        previousMeetingRoles = AppContext.getMeetingList();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        AppContext.setDmsUrl(url);
        // the organisation chosen on the sign-in screen (LoginScreen sets the profile of the DMS URL as the current
        // session), online as ResetUIEventHandler leaves it
        OrgProfile org = new OrgProfile();
        org.setUrl(url);
        org.setServerId(SERVER_ID);
        AppContext.setCurrentSession(org);
        AppContext.setDmsOffline(false);
        return url;
    }

    /** Signs the account in at the stand-in through LoginManager.login; the login's result. */
    public static SessionUser signIn(String loginId, String password) {
        return new LoginManager().login(loginId, password, true, new SessionOptionsBuilder().build(), null);
    }

    /** Alice signed in (start() first). */
    public static SessionUser signInAlice() {
        return signIn(ALICE, ALICE_PASSWORD);
    }

    /**
     * Ends the session at the stand-in and puts back the DMS URL, signed-in user, current organisation, offline flag,
     * system parameters, licence, meeting roles and cookie handler of before start() (not SessionInfo, which a sign-in replaces and
     * nothing can put back).
     */
    public static synchronized void stop() {
        LoginManager.logout();
        AppContext.setLoginUser(previousUser, true, "test end");
        AppContext.setDmsUrl(previousUrl);
        AppContext.setCurrentSession(previousSession);
        AppContext.setDmsOffline(previousOffline);
        AppContext.setSysParMap(previousSysPars);
        AppContext.setUserPrefs(previousLicence);
        AppContext.setMeetingList(previousMeetingRoles);
        CookieHandler.setDefault(previousCookies);
    }
}
