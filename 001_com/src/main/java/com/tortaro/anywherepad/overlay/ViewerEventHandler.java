/*
 * Reacts to coded viewer-data events: after the superclass handles each event, its numeric type
 * selects an action on the PageViewer, on its centred page from getCenteredX, or on the document
 * data. Some actions run at once on the calling thread, others are posted through
 * SwtUtils.runOnUi, and a deferred layout refresh also starts a short-lived thread. A page switch
 * dispatches a new 1200 event on the document's event bus, and type 1200 is the one this class
 * turns into the shell title.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.widgets.viewer.ViewerDataListener;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.draw2d.geometry.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches viewer data change events.
 */
public class ViewerEventHandler extends ViewerDataListener<PageViewer> {
    /**
     * Used only to log an interrupted sleep in refreshLayout's delayed thread.
     */
    private static final Logger log = LoggerFactory.getLogger(ViewerEventHandler.class);

    /**
     * Constructs a new handler.
     *
     * @param pageViewer the viewer to listen to
     */
    ViewerEventHandler(PageViewer pageViewer) {
        super(pageViewer);
    }

    @Override
    public void viewerDataChange(CodedEvent coded) {
        super.viewerDataChange(coded);
        DocumentViewerData data = getDocument();

        switch (coded.getType()) {
            case 200:
                reloadPages(data);
                break;
            case 202:
            case 203:
                refreshLayout(data);
                break;
            case 300:
                switchPage(coded, data);
                break;
            case 471:
                getViewer().applyFitWidth();
                getViewer().fitCurrentPage();
                break;
            case 478:
                // The extra must be a draw2d Point; any other type throws ClassCastException here.
                Point point = (Point) coded.getExtra();
                getViewer().autoScrollAt(point);
                break;
            case 498:
                if (!getDocument().isAgendaLoaded()) {
                    getViewer().getCenteredX().refresh();
                }
                break;
            case 1005:
                reloadViewer();
                break;
            case 1021:
                scrollToPoint(coded);
                break;
            case 1040:
            case 1043:
            case 1700:
            case 2060:
                // These four types share one action: a repaint of the centred page on the UI
                // thread.
                ensureViewerReady();
                break;
            case 1200:
                showTooltip(coded, data);
                break;
            // Events 2050 to 2052 run a resolution layer method on the UI thread, and any result is
            // discarded. 2051 (a signature received or its image downloaded) also repaints the open
            // page's signature layer (the annotation layer's highlight layer), so the signature shows.
            case 2050:
                SwtUtils.runOnUi(getViewer().getCenteredX().getResolutionLayer()::repaintPage, true);
                break;
            case 2051:
                SwtUtils.runOnUi(getViewer().getCenteredX().getResolutionLayer()::getViewSpec, true);
                SwtUtils.runOnUi(getViewer().getCenteredX().getAnnotationLayer()::repaintAll, true);
                break;
            case 2052:
                SwtUtils.runOnUi(getViewer().getCenteredX().getResolutionLayer()::getRowIndex, true);
                break;
            default:
                break;
        }
    }

    private void ensureViewerReady() {
        SwtUtils.runOnUi(() -> {
            // The centred page is looked up when the runnable executes, not when it is posted, and
            // a null page is skipped.
            ResolutionDisplayer page = ((PageViewer) getViewer()).getCenteredX();

            if (page != null) {
                page.repaint();
            }
        }, false);
    }

    private void scrollToPoint(CodedEvent event) {
        final ResolutionDisplayer page = getViewer().getCenteredX();
        // The payload is the clicked point and the extra the page offset; the target is offset
        // plus the page's scroll offset, minus the click, plus the current scrollbar values, and
        // it is only stored as pending. With offset (10, 20), scroll offset (0, 100), click (5, 5)
        // and scrollbars (0, 300) the target is (5, 415).
        final Point clicked = (Point) event.getPayload();
        final Point pageOff = (Point) event.getExtra();
        final Point src = page.getScrollOffset();
        final Point generated = new Point(pageOff.x + src.x, pageOff.y + src.y);

        Point scrollPt = new Point(generated.x - clicked.x + page.getHorizontalScrollBar().getValue(),
                generated.y - clicked.y + page.getVerticalScrollBar().getValue());

        page.setPendingScroll(scrollPt);
    }

    private void reloadViewer() {
        SwtUtils.runOnUi(() -> {
            ((PageViewer) getViewer()).createKeyListener();

            // The guard keeps repeated reload events from initialising the document a second time.
            if (!getDocument().isInitialised()) {
                getDocument().initialise();
            }
        }, false);
    }

    /**
     * Refreshes the page layout.
     */
    private void refreshLayout(DocumentViewerData data) {
        // This runs only when the default flag is set: the page at index 0 is refreshed and fitted
        // to the view, and every other page in the snapshot is refit with false.
        if (AppContext.isDefaultFlag()) {
            for (ResolutionDisplayer page : getViewer().getPageSnapshot().values()) {
                if (page.getPageIndex() == 0) {
                    page.refresh();
                    getViewer().fitPageToView(0);
                } else {
                    page.refit(false);
                }
            }
        }

        if (data.isDeferred()) {
            // Deferred documents snap the current page from a new thread after a 20 ms sleep,
            // posted back to the UI thread with redraw off during the snap; an interrupted sleep
            // is logged and the snap still runs.
            new Thread(() -> {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    log.error(e.getMessage(), e);
                }

                SwtUtils.runOnUi(() -> {
                    ((PageViewer) getViewer()).setRedraw(false);
                    ((PageViewer) getViewer()).snapCurrentPage();
                    ((PageViewer) getViewer()).setRedraw(true);
                }, false);
            }).start();
        }
    }

    private void reloadPages(DocumentViewerData data) {
        // The page captured here is the one re-enabled at the end, even if snapping changes the
        // centred page.
        ResolutionDisplayer page = getViewer().getCenteredX();
        // disable updates while recreating page
        page.setPendingUpdate(true);
        getViewer().disposeOverview();
        getViewer().getZoomController().reset();

        getViewer().setPagesEnabled(true);

        // Snapping to the initial page is skipped while the document is deferred or voting is
        // pending.
        if (!data.isDeferred() && !data.isVotingPending()) {
            getViewer().snapToPage(data.getInitialPageIndex());
        }
        // re-enable updates
        page.setPendingUpdate(false);
    }

    // switch between pages
    private void switchPage(CodedEvent event, DocumentViewerData data) {
        // Payload and extra must be Integer page indexes; an unchanged index rebuilds the pages at
        // that index.
        int oldIndex = (Integer) event.getPayload();
        int newIndex = (Integer) event.getExtra();

        if (oldIndex == newIndex) {
            getViewer().rebuildPages(newIndex);
        }

        // The current page is cleared in both cases, and the follow-up 1200 event carries the new
        // index as the Integer extra that showTooltip requires.
        getViewer().setCurrentPage(null);

        // update tooltip after the update to the page index
        data.getEventBus().dispatchDataChange(new CodedEvent(this,
                1200, 0, ((Integer) event.getExtra()).intValue()));
    }

    // set shell tool-tip on page change
    private void showTooltip(CodedEvent event, DocumentViewerData data) {
        if (data.isAgendaDocument()) {
            return;
        }
        String tooltip = "";
        Object extra = event.getExtra();
        // A missing or non-Integer extra clears the shell title to an empty string.
        if (extra == null || !(extra instanceof Integer)) {
            SwtUtils.setShellTitle(tooltip);
            return;
        }

        AgendaSection item = data.getAgendaItemAt(((Integer) event.getExtra()).intValue());
        tooltip = UiText.ANYWHERE_PAD.getText();

        // The separator is added whenever there is an item or a resolution or vote is open, and
        // the item's group follows it only when there is an item.
        if (item != null || data.isResolutionOpen() || data.isVotingOpen()) {
            tooltip += AppConstants.WHITESPACE_TOKEN.getText() + AppConstants.HYPHEN_TOKEN.getText()
                    + AppConstants.WHITESPACE_TOKEN.getText();

            if (item != null) {
                tooltip += item.getFormattedGroup() + AppConstants.WHITESPACE_TOKEN.getText();
            }
        }

        // An open resolution or vote shows the vote label instead of the item title; otherwise a
        // restricted item shows a fixed restricted label, and each run of carriage returns and
        // line feeds in a title becomes one whitespace token.
        if (data.isResolutionOpen() || data.isVotingOpen()) {
            tooltip += UiText.RESOLUTION_DASHBOARD_VOTE_ITEM.getText();
        } else if (item != null) {
            String title = item.isRestricted() ?
                    UiText.VIEWER_AGENDA_RESTRICTED.getText() :
                    item.getTitle().replaceAll("[\\r\\n]+",
                            AppConstants.WHITESPACE_TOKEN.getText());
            tooltip += title;
        }

        // update document title with calculated tooltip
        SwtUtils.setShellTitle(tooltip);
    }
}
