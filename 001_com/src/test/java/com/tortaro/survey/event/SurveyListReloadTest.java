package com.tortaro.survey.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.Events;
import com.tortaro.survey.filter.SurveyListScreen;
import com.tortaro.survey.model.Survey;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * Surveys fetched from the DMS (GET_SURVEYS_FROM_PORTAL, as the surveys tab's refresh raises it) are saved
 * (SurveySaveHandler) and, while the main menu shows, the survey list is reloaded from the device database
 * (DISPLAY_SURVEYS, SurveyLoadHandler), even when another tab (here the meetings) is the one on screen.
 */
public class SurveyListReloadTest {

    private static final String SURVEYS = "<surveys deltaId=\"12\"><survey surveyId=\"S-S1R\" title=\"Board evaluation\""
            + " dueDt=\"32503680000000\" timezone=\"UTC\"><organisers><organiser userId=\"7\" name=\"Ann Lee\"/></organisers><response/>"
            + "</survey></surveys>";

    private HttpServer server;
    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        server.stop(0);
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-S1R", "SURVEY", "SURVEY_ORGANISER", "SURVEY_RESPONSE", "SURVEY_COMPANY",
                "DMS_USER");
        TestDevice.signOut();
    }

    @Test
    public void savedSurveysReachTheListWhileAnotherTabShows() throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/getSurveys", body -> SURVEYS);
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        // as AnywherePadMain starts, then a sign-in of a user whose organisation has surveys
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        new SurveyModuleRegistrar().execute();
        TestDevice.openMainWindow();
        LicenseSettings licence = new LicenseSettings();
        licence.setSurvey("Y");
        AppContext.setUserPrefs(licence);
        TestDevice.signIn("7", "S-S1R").setName("Ann Lee");
        SessionInfo.create("7", System.currentTimeMillis(), TestDms.url(server), false, null);
        // the user's row as the sign-in stores it
        try (Connection conn = Database.getConnection(false)) {
            DmsUserTable user = new DmsUserTable();
            user.setServerId("S-S1R");
            user.setUserId("7");
            user.save(conn);
            conn.commit();
        }
        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        TestDevice.runQueued();
        SurveyListScreen surveys = TestDevice.find(SwtUtils.mainComposite, SurveyListScreen.class).get(0);
        assertTrue("the main menu shows", MainMenuPad.isShown());
        assertFalse("on its first tab, not the surveys", MainMenuPad.isSurveysShowing());

        Application.raiseEvent(Events.newNetworkEvent(SurveyEventCode.GET_SURVEYS_FROM_PORTAL,
                new SurveyRefreshData(false)).build());
        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 10000;
        while (surveys.itemsByTab.get(null) == null && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        @SuppressWarnings("unchecked")
        List<Survey> listed = (List<Survey>) surveys.itemsByTab.get(null);
        assertEquals("the list holds the saved survey", 1, listed == null ? 0 : listed.size());
        assertEquals("Board evaluation", listed.get(0).getTitle());
    }
}
