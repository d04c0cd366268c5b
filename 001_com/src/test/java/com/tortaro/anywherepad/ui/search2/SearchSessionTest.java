package com.tortaro.anywherepad.ui.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The matches a document search finds on a page reach the viewer once each. A match whose
 * boxes all lie on another match of the page is dropped, and a page reported twice keeps its
 * first results.
 */
public class SearchSessionTest {

    /** The pages and matches handed to the listener, as the viewer's result observer gets them. */
    private final List<List<PageMatch>> delivered = new ArrayList<>();

    private SearchSession newSession() {
        SearchSession session = new SearchSession(Runnable::run);
        session.setListener(new SearchListener() {
            @Override
            public void onPageResults(Integer pageIndex, List<PageMatch> results) {
                delivered.add(results);
            }

            @Override
            public void onSessionDisposed(List<Integer> searchedPages) {
            }
        });
        return session;
    }

    private static PageMatch match(int page, HighlightRect... rects) {
        return new PageMatch(page, Arrays.asList(rects));
    }

    @Test
    public void matchCoveredByAnotherOnThePageIsDropped() {
        SearchSession session = newSession();
        HighlightRect word = new HighlightRect(10, 700, 40, 12);
        HighlightRect next = new HighlightRect(55, 700, 30, 12);
        PageMatch phrase = match(0, word, next);

        session.getPageSink().putResult(0, Arrays.asList(match(0, word), phrase));

        assertEquals(1, session.resultCount());
        assertEquals(1, delivered.size());
        assertSame(phrase, delivered.get(0).get(0));
    }

    @Test
    public void separateMatchesAreKeptAndARepeatedPageIsIgnored() {
        SearchSession session = newSession();
        HighlightRect first = new HighlightRect(10, 700, 40, 12);
        HighlightRect second = new HighlightRect(10, 500, 40, 12);

        session.getPageSink().putResult(2, Arrays.asList(match(2, second), match(2, first)));
        session.getPageSink().putResult(2, Arrays.asList(match(2, first)));

        assertEquals(2, session.resultCount());
        assertEquals(1, delivered.size());
        // Higher on the page comes first: y 700 before y 500.
        assertEquals(700, delivered.get(0).get(0).getRects().get(0).getY());
    }
}
