/*
 * Wires highlighting into one page's cover layer. It builds a renderer, a page highlighter and a
 * context menu around itself and registers mouse and response listeners. On each page selection it
 * hands the highlighter the displayed page's annotations, and starts background segmentation of
 * the page image when no segmented page is cached. Highlight page annotations fetched through it
 * are lazily linked to the post-its of the same page and privacy. Removals are logged to the local
 * or shared undo tracker according to the highlight's private flag.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight;

import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.event.undo.annotation.highlight.RemoveHighlightUndoEvent;
import com.tortaro.owlpad.event.undo.annotation.postit.RemovePostItUndoEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageController;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightAdjustMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightContextMenu;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadHighlightPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad.PadPageHighlighter;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response.AddHighlightResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response.ChangeHighlightColorResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response.RemoveHighlightResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;

import java.sql.Connection;

public class PadPageHighlightController extends PadPageController<PadHighlightPageAnnotations> {

    private static final long serialVersionUID = 3444495563307634514L;

    private PadHighlightPageAnnotationsRenderer renderer;
    private PadPageHighlighter highlighter;
    private PadHighlightContextMenu contextMenu;

    private PadHighlightAdjustMouseListener adjustMouseListener;
    private boolean adjusting;
    private AnnotationMode previousMode;

    public PadPageHighlightController(PadPageCoverLayer cover) {
        super(cover, PadHighlightPageAnnotations.class);

        renderer = new PadHighlightPageAnnotationsRenderer(this);
        highlighter = new PadPageHighlighter(this);
        contextMenu = new PadHighlightContextMenu(this);

        // Must follow the assignments above: both mouse listeners receive the highlighter, which
        // would still be null before them.
        addListeners();
    }

    private void addListeners() {
        addMouseListener(new PadHighlightMouseListener(highlighter, this));

        // Kept in a field, unlike the plain mouse listener, so setAdjusting can hand it the
        // annotation being adjusted.
        adjustMouseListener = new PadHighlightAdjustMouseListener(highlighter, this);
        addMouseListener(adjustMouseListener);

        addResponseEventListener(new AddHighlightResponseListener(this));
        addResponseEventListener(new RemoveHighlightResponseListener(this));
        addResponseEventListener(new ChangeHighlightColorResponseListener(this));
    }

    /**
     * Returns the displayed annotations already carrying their post-it page annotations, so
     * callers such as doContextMenu and onPageSelect can reach the post-its through them.
     */
    public PadHighlightPageAnnotations getCurrentHighlightPageAnnotations() {
        PadHighlightPageAnnotations highlightPageAnnotations = getCurrentDisplayedPageAnnotations();
        setPostItPageAnnotationReference(highlightPageAnnotations);
        return highlightPageAnnotations;
    }

    /**
     * Applies the same post-it linking as getCurrentHighlightPageAnnotations to annotations
     * fetched by page number.
     */
    @Override
    public PadHighlightPageAnnotations getSharedPageAnnotations(int pageNo) {
        PadHighlightPageAnnotations highlightPageAnnotations = super.getSharedPageAnnotations(pageNo);
        setPostItPageAnnotationReference(highlightPageAnnotations);
        return highlightPageAnnotations;
    }

    /**
     * Links only when nothing is attached yet, so an existing post-it reference is never replaced.
     */
    private void setPostItPageAnnotationReference(PadHighlightPageAnnotations highlightPageAnnotations) {
        if (highlightPageAnnotations.getPostItPageAnnotations() == null) {
            highlightPageAnnotations.setPostItPageAnnotations(getPostItPageAnnotations(highlightPageAnnotations));
        }
    }

    /**
     * Looks up post-its by the highlight annotations' own viewer page number and private flag, so
     * private highlights pair with private post-its and shared with shared.
     */
    public PadPostItPageAnnotations getPostItPageAnnotations(PadHighlightPageAnnotations highlightPageAnnotations) {
        return getPostItPageAnnotations(highlightPageAnnotations.getViewerPageNo(), highlightPageAnnotations.isPrivate());
    }

    public PadPostItPageAnnotations getPostItPageAnnotations(int viewerPageNo, boolean isPrivate) {
        return (PadPostItPageAnnotations) getPageAnnotations(viewerPageNo, isPrivate, PadPostItPageAnnotations.class);
    }

    public PadHighlightContextMenu getContextMenu() {
        return contextMenu;
    }

    @Override
    public PadPageAnnotationsRenderer getRenderer() {
        return renderer;
    }

    /**
     * Order matters: the previous annotations are read before the highlighter is switched, and the
     * segment cache is synced before setPageAnnotations copies the segmented page into the temp
     * annotation builder.
     */
    @Override
    public void onPageSelect() {
        HighlightPageAnnotations prevPageAnnotations = highlighter.getPageAnnotations();
        HighlightPageAnnotations currentDisplayedPageAnnotations = getCurrentHighlightPageAnnotations();
        checkPageAnnotationsSegmentCache();
        highlighter.setPageAnnotations(currentDisplayedPageAnnotations);

        // Runs only on the first selection or a real page change; switching between local and
        // shared views of the same page reuses whatever segmented page the sync found. Example:
        // from page 3 to page 4 with nothing cached, page 4's annotated image is segmented in the
        // background.
        if (prevPageAnnotations == null || prevPageAnnotations.getViewerPageNo() != getViewerPageNo()) {
            highlighter.setPageNo(getViewerPageNo());

            if (currentDisplayedPageAnnotations.getSegmentedPage() == null) {
                highlighter.segmentInputImage(getData().getPageInfo(getViewerPageNo()).getAnnotatedImage());
            }
        }
    }

    /**
     * Syncs both ways, so afterwards local and shared both hold a segmented page if either did;
     * when both already hold one, neither changes.
     */
    private void checkPageAnnotationsSegmentCache() {
        PadHighlightPageAnnotations local = getCurrentLocalPageAnnotations();
        PadHighlightPageAnnotations shared = getCurrentSharedPageAnnotations();

        copySegmentCacheIfNull(local, shared);
        copySegmentCacheIfNull(shared, local);
    }

    private void copySegmentCacheIfNull(PadHighlightPageAnnotations source,
                                        PadHighlightPageAnnotations destination) {

        if (destination.getSegmentedPage() == null && source.getSegmentedPage() != null) {
            destination.setSegmentedPage(source.getSegmentedPage());
        }
    }

    /**
     * Shows the menu only when the event's point lies inside a highlight, placing it at the
     * mouse's screen location; a miss does nothing.
     */
    public void doContextMenu(ZoomedMouseEvent e) {
        PadHighlightAnnotation annotation =
                (PadHighlightAnnotation) getCurrentHighlightPageAnnotations().getAnnotationContaining(e.getPoint());

        if (annotation != null) {
            contextMenu.show(annotation, e.getMouseEvent().getLocationOnScreen());
        }
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * A null or empty annotation turns adjusting off and clears the adjust listener's annotation;
     * any other turns it on and goes to that listener.
     */
    public void setAdjusting(PadHighlightAnnotation annotation) {
        if (annotation != null && !annotation.isEmpty()) {
            adjusting = true;
            adjustMouseListener.setAnnotation(annotation);
        } else {
            adjusting = false;
            adjustMouseListener.setAnnotation(null);
        }
    }

    public AnnotationMode getPreviousMode() {
        return previousMode;
    }

    public void setPreviousMode(AnnotationMode previousMode) {
        this.previousMode = previousMode;
    }

    /**
     * Expects the highlight page annotations type this controller is declared for; any other type
     * fails the cast with a ClassCastException.
     */
    @Override
    public void doEraseAllAnnotations(Connection conn, boolean isPrivate,
                                      PadPageAnnotations pageAnnotations) {
        ((PadHighlightPageAnnotations) pageAnnotations).removeAllAnnotations(conn, isPrivate);
    }

    public void trackRemoveForUndo(PadHighlightPageAnnotations highlightPageAnnotations,
                                   HighlightAnnotation highlightAnnotation, PadPostItAnnotation postItAnnotation) {
        // Private highlights go to the local undo tracker, all others to the shared one.
        ViewerMode mode = highlightAnnotation.isPrivate() ? ViewerMode.LOCAL : ViewerMode.SHARED;

        // Without a post-it only the highlight removal is recorded. With one, a single post-it
        // event records both, using the post-it page annotations matched to the highlight's page
        // and privacy, and the highlight must then be a PadHighlightAnnotation for the cast.
        if (postItAnnotation == null) {
            getData().getUndoTracker(mode)
                    .addHighlightEvent(new RemoveHighlightUndoEvent(highlightPageAnnotations, highlightAnnotation, getViewerPageNo()));
        } else {
            PadPostItPageAnnotations postItPageAnnotations = getPostItPageAnnotations(highlightPageAnnotations);
            getData().getUndoTracker(mode)
                    .addPostItEvent(new RemovePostItUndoEvent(postItPageAnnotations, highlightPageAnnotations,
                            postItAnnotation, (PadHighlightAnnotation) highlightAnnotation, getViewerPageNo()));
        }
    }
}
