package com.tortaro.anywherepad.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.search.core.ResultGroup;
import com.tortaro.search.core.Row;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * A global search for meetings (SearchFactory's query, paged) asks the search service for the
 * term and reads each hit into a result row; a hit that cannot be shown is left out.
 */
public class SearchFactoryTest {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void meetingHitsBecomeRowsOfTheFirstPage() throws Exception {
        server = TestDms.serve("/globalsearch", body -> {
            received.set(URLDecoder.decode(body, StandardCharsets.UTF_8));
            return "{\"status\":1,\"hits\":["
                    + "{\"convene_meta\":{\"record_type\":\"meeting\"},\"snippets\":{},"
                    + "\"MEETING\":{\"MEETING_ID\":\"M-5\",\"TITLE\":\"<HcEbaSf38sr9oH46>Budget</HcEbaSf38sr9oH46> review\",\"DURATION\":60}},"
                    + "{\"convene_meta\":{\"record_type\":\"meeting\"},\"snippets\":{}}"
                    + "]}";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        SearchOptions options = new SearchCriteriaBuilder().setSearchTerm("budget")
                .setSortOrder(SearchSortOrder.Relevance).addInclude(SearchIncludeOption.MeetingTitleAndAgenda).build();

        ResultGroup page = new SearchFactory(SearchCategory.MeetingsOnly).createQuery(options).execute(0);

        assertEquals("the hit without meeting details is left out", 1, page.getItems().size());
        Row row = page.getItems().get(0);
        assertEquals("M-5", row.getModuleId());
        // the search server marks the matched term; the row shows the plain title with that part highlighted
        assertEquals("Budget review", row.getTitle().getText());
        assertTrue(row.getTitle().hasSections());
        String sent = received.get();
        assertTrue(sent, sent.contains("SEARCH=budget") && sent.contains("MODULE=MT") && sent.contains("SORT=RL")
                && sent.contains("CONTENT=MT") && sent.contains("PAGE=1"));
    }

    @Test
    public void resolutionHitsShowTheirSubject() throws Exception {
        server = TestDms.serve("/globalsearch", body -> "{\"status\":1,\"hits\":["
                + "{\"convene_meta\":{\"record_type\":\"resolution\"},\"snippets\":{},"
                + "\"RESOLUTION\":{\"RESOLN_ID\":\"R-7\",\"SUBJ\":\"Approve the <HcEbaSf38sr9oH46>budget</HcEbaSf38sr9oH46>\",\"STATUS\":\"O\"}}]}");
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        SearchOptions options = new SearchCriteriaBuilder().setSearchTerm("budget")
                .setSortOrder(SearchSortOrder.Relevance).addInclude(SearchIncludeOption.ResolutionSubjectAndDecision).build();

        ResultGroup page = new SearchFactory(SearchCategory.ResolutionsOnly).createQuery(options).execute(0);

        // the subject is the row's title; a row without one is dropped
        assertEquals(1, page.getItems().size());
        assertEquals("R-7", page.getItems().get(0).getModuleId());
        assertEquals("Approve the budget", page.getItems().get(0).getTitle().getText());
    }
}
