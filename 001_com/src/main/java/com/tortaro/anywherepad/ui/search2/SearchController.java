/*
 * Holds the search state of one viewer and turns match results into navigation and highlights.
 * addHighlightRects converts a page's raw coordinates into PageMatch lists for a ResultSink;
 * startNewSearch creates the single active SearchSession, whose page results a
 * SearchResultObserver writes into the lazily created MarkupPresenter. The navigate methods take a
 * Future from that session, wait for it when it is still pending, and pass the match to
 * navigateToResult and highlightPage, which change page, scroll and post an update event.
 */
package com.tortaro.anywherepad.ui.search2;

import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.ui.search.SearchScope;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.google.common.base.Suppliers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.jpedal.objects.PdfPageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the search function. It keeps the search state, navigates to found results and highlights them.
 */
public class SearchController {

    private static final Logger LOG = LoggerFactory.getLogger(SearchController.class);

    // The type of search currently active.
    private int searchType;
    // The current navigated MatchRect.
    private int currentMatchIndex;
    private String searchTerm;

    private boolean highlightActive;

    private SearchScope document;

    private DocumentViewerData app;

    private HighlightStore highlight;

    /**
     * Memoized by Guava, so the first get() looks up the presenter from the current viewer and
     * every later call returns that same instance; SearchResultObserver reads it too.
     */
    Supplier<MarkupPresenter> pageCacheSupplier;

    /**
     * Current search text.
     */
    private String searchText;

    /**
     * Current filter text.
     */
    private String filterText;

    /**
     * Empty until a search starts or after clearSearch or dispose; startNewSearch replaces it.
     */
    private Optional<SearchSession> activeSearch;

    private static final int MAX_RETRIES = 3;

    private static final ColorResource HIGHLIGHT_COLOR_PREF = new ColorResource("search_handler.search_highlight_color");

    public SearchController(DocumentViewerData app) {
        searchType = 1;
        searchTerm = "";
        currentMatchIndex = -1;
        highlightActive = false;
        this.app = app;
        this.searchText = null;

        activeSearch = Optional.empty();

        // Only create a MarkupPresenter when it is first needed.
        pageCacheSupplier = Suppliers.memoize(this::createHandler);
    }

    /**
     * Unlike dispose, this also resets navigation, which posts a search update event.
     */
    public void clearSearch() {
        activeSearch.ifPresent(s -> s.dispose());
        activeSearch = Optional.empty();
        resetNavigation();
    }

    /**
     * Ends the active search session when the viewer data is disposed. Nothing is posted: the
     * viewer that would show the update is already gone.
     */
    public void dispose() {
        activeSearch.ifPresent(s -> s.dispose());
        activeSearch = Optional.empty();
    }

    /**
     * Nulls searchText, so isSearchStale reports stale afterwards for any text.
     */
    public void resetNavigation() {
        currentMatchIndex = -1;
        searchText = null;
        postSearchUpdate();
    }

    /**
     * Converts one page's flat array of match coordinates into PageMatch objects and hands them to
     * the sink in a single putResult call, even when none were found. pageNo picks the document
     * element and the sink key; pageHighlight picks the rotation and crop box in pageData.
     */
    public void addHighlightRects(float[] rects, PdfPageData pageData, int pageNo, int pageHighlight, ResultSink pageCache) {
        int rectSize = rects.length;
        List<HighlightRect> pageRects = new ArrayList<HighlightRect>();
        List<PageMatch> pageMatches = new ArrayList<>();

        // True for 90 and 270 degree rotations; 0 and 180 take the direct branch below.
        boolean isPdf = pageData.getRotation(pageHighlight) % 180 == 90;
        int pageHeight = app.getDocument().getElement(pageNo).getHeight();
        int offsetX = pageData.getCropBoxX(pageHighlight);
        int offsetY = pageData.getCropBoxY(pageHighlight);

        // Every match rect takes five values; a last value other than -101 ends the current match.
        for (int i = 0; i < rectSize; i = i + 5) {
            float x = 0;
            float y = 0;
            float w = 0;
            float h = 0;
            // Example with zero offsets: values 10.4, 40.2, 50.6, 30.7 give x 10, y 41, w 51 - 10
            // = 41, h 30, so the rect below is (10, 30, 41, 11).
            if (!isPdf) {
                x = (float) Math.floor(rects[i] - offsetX);
                y = (float) Math.ceil(rects[i + 1] - offsetY);
                w = (float) Math.ceil(rects[i + 2] - offsetX) - x;
                h = (float) Math.floor(rects[i + 3] - offsetY);
            } else {
                // This branch swaps the axes and counts from the element height: with height 800
                // and values 100.2, 60.5, 120.3, 40.6, x is 40, w 61 - 40 = 21, h 800 - 124 = 676,
                // y 800 - 103 = 697, giving (40, 676, 21, 21).
                x = (float) Math.floor(rects[i + 3] - offsetX);
                w = (float) Math.ceil(rects[i + 1] - offsetX) - x;
                h = pageHeight - (float) ((Math.ceil(rects[i + 2]) + 3) - offsetY);
                y = pageHeight - (float) ((Math.floor(rects[i]) + 3) - offsetY);
            }
            HighlightRect highlightRect = new HighlightRect((int) x, (int) h, (int) w, (int) (y - h));
            pageRects.add(highlightRect);
            // All rects collected since the last terminator form one match; rects after the final
            // terminator are not placed in any match.
            if (rects[i + 4] != -101) {
                PageMatch pageMatch = new PageMatch(pageNo, pageRects);
                pageMatches.add(pageMatch);

                // A fresh list is needed because the match just created keeps a reference to the
                // old one.
                if (i + 5 < rectSize) {
                    pageRects = new ArrayList<HighlightRect>();
                }
            }
        }
        pageCache.putResult(pageNo, pageMatches);
    }

    /**
     * Updates search parameters for the current search operation.
     *
     * @param text the new search text
     */
    public void setSearchText(String text) {
        // resetNavigation nulls searchText, so the assignment has to follow it; navigation then
        // runs against the active session, if any.
        resetNavigation();
        searchText = text;
        navigateNext();
    }

    /**
     * Sets certain search parameters.
     *
     * @param searchType the search type
     * @param searchTerm the search term
     */
    public void setSearchParams(int searchType, String searchTerm) {
        // Unlike setSearchText, this neither resets navigation nor posts an update.
        this.searchType = searchType;
        this.searchTerm = searchTerm;
    }

    /**
     * @return active search type
     */
    public int getSearchType() {
        return this.searchType;
    }

    /**
     * @return active search term.
     */
    public String getSearchTerm() {
        return this.searchTerm;
    }

    /**
     * Sets the current match index
     *
     * @param currentMatch the match index
     */
    public void setCurrentMatchIndex(int currentMatch) {
        this.currentMatchIndex = currentMatch;
    }

    /**
     * @return the index for the most recently matched item.
     */
    public int getCurrentMatchIndex() {
        return currentMatchIndex;
    }

    /**
     * Resets search options, but preserves other fields in the manager.
     */
    public void resetSearchParams() {
        this.searchType = 1;
        this.searchTerm = "";
        this.currentMatchIndex = -1;
    }

    /**
     * Common handler for a Future result, ensuring that navigation, or error handling, is performed.
     *
     * @param future the pending result
     */
    private void navigateToFuture(Future<PageMatch> future) {
        // A finished Future is read directly; a pending one is awaited through a cancellable
        // execution builder whose cancel action cancels the Future. A null result means nothing to
        // navigate to and is only logged.
        if (future.isDone()) {
            try {
                PageMatch returnedPageMatch = future.get();
                if (returnedPageMatch != null) {
                    navigateToResult(returnedPageMatch);
                } else {
                    LOG.info("No search result return. Navigation is ignored.");
                }
            } catch (CancellationException | InterruptedException | ExecutionException e) {
                LOG.warn("There was a problem in navigating to a done result", e);
            }
        } else {
            try {
                PageMatch returnedPageMatch = BuilderFactory.newExecutionBuilder(UiText.FREE_TEXT_SEARCH_SEARCHING.getText()).setCancellable(true)
                        .onCancel(() -> future.cancel(true)).waitFor(future);
                if (returnedPageMatch != null) {
                    navigateToResult(returnedPageMatch);
                } else {
                    LOG.info("No search result returned. Navigation is ignored.");
                }
            } catch (CancellationException e) {
                LOG.info("Search navigation was cancelled", e);
            } catch (InterruptedException | ExecutionException e) {
                // Cancelling keeps the pending Future from running on after the wait failed.
                future.cancel(true);
                LOG.warn("Unable to navigate to result", e);
            }
        }
    }

    /**
     * Tries to navigate to the next found result, if any.
     */
    public void navigateNext() {
        activeSearch.ifPresent(s -> {
            this.navigateToFuture(s.firstResult());
        });
    }


    /**
     * Tries to navigate to the previous found result, if any.
     */
    public void navigatePrevious() {
        activeSearch.ifPresent(s -> {
            this.navigateToFuture(s.nextResult());
        });
    }

    /**
     * Tries to find the first reported result.
     */
    public void navigateFirst() {
        activeSearch.ifPresent(s -> {
            this.navigateToFuture(s.previousResult());
        });
    }

    /**
     * Switches out of single-page mode when not presenting and switching is allowed; true means
     * the mode changed.
     */
    private boolean ensureHighlightEnabled() {
        if (app.isSinglePageMode() && !app.isPresenting()) {
            if (app.canSwitchMode()) {
                app.switchMode();
                return true;
            }
        }
        return false;
    }

    /**
     * Stale when no text is held, the scope is a different object, a document scope's filter
     * changed, or the text differs ignoring case; "Foo" after "foo" in the same scope and filter
     * is not stale.
     */
    public boolean isSearchStale(String searchTxt, SearchScope document, String filterText) {
        return StringUtils.isBlank(searchText) || this.document != document
                || isFilterChanged(filterText) || !searchText.equalsIgnoreCase(searchTxt);
    }

    /**
     * Filter text only counts for scopes that are documents; two null filters compare equal.
     */
    private boolean isFilterChanged(String filterText) {
        return this.document.isDocument() && !StringUtils.equals(this.filterText, filterText);
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public String getFilterText() {
        return filterText;
    }

    public boolean hasResults() {
        return this.activeSearch.isPresent() ? this.activeSearch.get().resultCount() > 0 : false;
    }

    public boolean isSearchComplete() {
        return this.activeSearch.isPresent() ? this.activeSearch.get().hasMore() : false;
    }

    /**
     * When the match is on another page and the mode had to be switched first, it returns false
     * without recording or highlighting the match.
     */
    public boolean navigateToResult(PageMatch pageMatch) {
        int pageNo = app.getPageInfo(pageMatch.getPageIndex()).getPageNumber();
        if (app.getCurrentPage() != pageNo && ensureHighlightEnabled()) {
            return false;
        }

        activeSearch.ifPresent(s -> s.setCurrentResult(pageMatch));

        highlightPage(pageMatch.getPageIndex(), pageMatch.getRects(), true);

        return true;
    }

    /**
     * Resolved through the viewer current at first use; memoization keeps that presenter
     * afterwards.
     */
    private MarkupPresenter createHandler() {
        return SwtUtils.getCurrentViewer().getController().getPanel().getMarkupPresenter();
    }

    /**
     * Builds a highlight shape from the rects and scrolls the match's page so the point sits in
     * the middle of the view; navigation calls switch to that page first when needed, and only
     * non-navigation calls replace the stored highlight.
     */
    public void highlightPage(final int pageFileIndex, List<HighlightRect> rects, boolean isNavigation) {
        final AbstractHighlight shape = HighlightAnnotation.create(AnnotationMapper.colorFromValue(HIGHLIGHT_COLOR_PREF.getColor()));

        int fileHeight = app.getPageInfo(pageFileIndex).getHeight();

        int x = 0;
        int y = 0;
        for (HighlightRect rect : rects) {
            x = rect.getX();
            // y is flipped against the page height: height 1000, rect y 100 and rect height 20
            // give 880. Only the last rect's x and y reach the scroll below.
            y = fileHeight - rect.getY() - rect.getHeight();
            shape.setRect(x, y, rect.getWidth(), rect.getHeight());
        }

        y = (int) (y * app.getZoom());
        x = (int) (x * app.getZoom());

        Dimension size = app.getViewPanel().getViewSize();

        // Subtracting half the view size centres the point: zoom 1.5 turns 880 into 1320, and a
        // 600 high view moves it to 1020.
        x -= (size.width / 2);
        y -= (size.height / 2);
        if (!isNavigation) {
            // The previous highlight is removed before a new one is set on this page's wrapper, so
            // only one search highlight is shown.
            clearHighlight();
            this.highlight = pageCacheSupplier.get().getAgendaItemWrapper(pageFileIndex);
            this.highlight.setHighlight(shape);
        }

        app.setNavigating(true);
        if (isNavigation) {
            if (app.getCurrentPage() != pageFileIndex) {
                app.setCurrentPage(pageFileIndex);
                // Single-page mode outside presentation needs the page shown explicitly;
                // presenting also moves the annotation page and the page updater.
                if (app.isSinglePageMode() && !app.isPresenting()) {
                    app.showPage(pageFileIndex);
                }
                if (app.isPresenting()) {
                    app.setAnnotationPage(app.toDisplayPage(pageFileIndex));
                    app.getPageUpdater().gotoPage(pageFileIndex);
                }
            }
        }
        // x and y are on the page: each page scrolls in its own viewport (PageView is a ScrollPane).
        SwtUtils.getViewer().getScreen().getMainViewerController().getPage(pageFileIndex).scrollTo(new Point(x, y));
        postSearchUpdate();
        if (isNavigation) {
            if (app.isPresenting()) {
                // While presenting, the match rects are queued to the page updater as a path
                // request.
                app.getPageUpdater().enqueueReceive(RequestFactory.pathRequest(pageFileIndex, rects));
            }
        }
        app.setNavigating(false);
    }

    /**
     * Clears the shape on the wrapper before dropping the reference, so the page stops drawing it.
     */
    public void clearHighlight() {
        if (this.highlight != null) {
            this.highlight.setHighlight((AbstractHighlight) null);
        }
        this.highlight = null;
    }

    public boolean hasHighlight() {
        return this.highlight != null;
    }

    private void postSearchUpdate() {
        // Event code 1040 with no extra data tells bus listeners the search state changed.
        app.getEventBus().dispatchDataChange(new CodedEvent(this, 1040, null, null));
    }

    public boolean isHighlightActive() {
        return highlightActive;
    }

    public void setHighlightActive(boolean highlightActive) {
        this.highlightActive = highlightActive;
    }

    public void setDocument(SearchScope currentDocument) {
        this.document = currentDocument;
    }

    public boolean supportsHighlight() {
        return document.isDocument();
    }

    /**
     * Cancels, but does not dispose, the previous session before replacing it; the new session
     * gets the UI executor and an observer that pushes page results into the presenter.
     */
    public SearchSession startNewSearch() {
        activeSearch.ifPresent(s -> s.cancel());

        SearchSession session = new SearchSession(SwtUtils.getUiExecutor());
        session.setListener(new SearchResultObserver(this));

        activeSearch = Optional.of(session);
        return session;
    }

    public Optional<SearchSession> getActiveSearch() {
        return this.activeSearch;
    }

    /** The running search session, if any (getActiveSearch). */
    public Optional<SearchSession> getActiveSession() {
        return getActiveSearch();
    }

    /**
     * Cancels the session yet keeps it as active, unlike clearSearch which disposes and drops it.
     */
    public void finishSearch() {
        activeSearch.ifPresent(s -> s.cancel());
    }
}
