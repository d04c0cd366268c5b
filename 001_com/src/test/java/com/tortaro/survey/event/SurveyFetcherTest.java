package com.tortaro.survey.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.survey.model.SurveyList;
import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.Test;

/**
 * The surveys tab (SurveyRefreshHandler) reads the user's surveys from getSurveys; a reply that is
 * no survey list is read as the DMS's error, which the tab then shows.
 */
public class SurveyFetcherTest {

    private HttpServer server;

    private SurveyList fetch(String reply) throws Exception {
        server = TestDms.serve("/jsp/dm/servlet/getSurveys", body -> reply);
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        return (SurveyList) SurveyFetcher.getInstance().sendRequest(AppContext.getDmsUrl(), new RequestParams()).get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void surveysOfTheUserAreRead() throws Exception {
        SurveyList list = fetch("<surveys deltaId=\"12\"><survey surveyId=\"S-1\" title=\"Board evaluation\" estTime=\"15\"/>"
                + "<survey surveyId=\"S-2\" title=\"Offsite\"/></surveys>");

        assertFalse(list.hasError());
        assertEquals(12, list.getDeltaId());
        assertEquals(2, list.getSurveys().size());
        assertEquals("Board evaluation", list.getSurveys().get(0).getTitle());
        assertEquals(Integer.valueOf(15), list.getSurveys().get(0).getEstimatedTime());
    }

    @Test
    public void errorReplyIsReadAsTheServersError() throws Exception {
        SurveyList list = fetch("<ERROR CODE=\"1005\">Session expired</ERROR>");

        assertTrue(list.hasError());
        assertEquals("1005", list.getError().getCode());
        assertTrue(list.getSurveys() == null || list.getSurveys().isEmpty());
    }
}
