/*
 * Shows one document page in the main viewer at the current zoom. It sizes itself from the
 * fit-page, fit-width or plain zoom scale. A state listener reacts to zoom, fit-mode, viewport and
 * focus-star events by clearing the cached image, resizing or repainting. A mouse listener
 * forwards every event to the parent MainViewer and to the mouse event bubbler, then handles pan
 * cursors, link clicks, the agenda icon on a meeting cover and placing or removing the focus star.
 * Link clicks can jump to a page, open a mail client or browser, or look up a meeting file by
 * name, and in shared mode a speaker's jump is sent to the other clients.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingCoverPage;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.anywherepad.ui.viewer.docdata.impl.jpedal.JPedalPadPDFDocument;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.info.viewer.link.LinkHistory;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.MainPageViewMouseEventBubbler;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Iterator;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Page Component for Main Viewer
 */
public class MainPageView extends PageView {

    /** Vertical Spacing */
    public static final int VERTICAL_SPACING = 10;

    /** Waiting for Pan cursor */
    public final static Cursor PAN_WAITING;

    /** Dragging Pan cursor */
    public final static Cursor PAN_DRAGGING;

    /** Highlight Cursor */
    public final static Cursor HIGHLIGHT_WAITING;

    /** Serial version UID */
    private static final long serialVersionUID = -2154918322221170057L;

    /** Reference color for link highlights */
    private static final Color LINK_HIGHLIGHT_REF_COLOR = Color.BLUE;

    /** Translucent link highlight color */
    private static final Color LINK_HIGHLIGHT_COLOR = new Color(LINK_HIGHLIGHT_REF_COLOR.getRed(),
            LINK_HIGHLIGHT_REF_COLOR.getGreen(), LINK_HIGHLIGHT_REF_COLOR.getBlue(), 75);

    /** Initialize the cursors */
    static {
        // Loads the three cursor images once per class and builds custom cursors from them, with
        // the hotspot given in image pixels.
        Toolkit tk = Toolkit.getDefaultToolkit();
        Image waitingCursor = UiUtils.getImage("images/focus/pan_waiting.png");
        Image draggingCursor = UiUtils.getImage("images/focus/pan_dragging.png");
        Image highlightCursor = UiUtils.getImage("images/focus/highlight_cursor.png");
        PAN_WAITING = tk.createCustomCursor(waitingCursor, new Point(16, 16), "pan_waiting");
        PAN_DRAGGING = tk.createCustomCursor(draggingCursor, new Point(16, 16), "pan_waiting");
        HIGHLIGHT_WAITING = tk.createCustomCursor(highlightCursor, new Point(19, 16), "highlight_cursor");
    }

    /** Main viewer's mouse event manager */
    private MainPageViewMouseEventBubbler mouseEventBubbler;

    /**
     * Creates a new MainPageView object.
     *
     * @param data
     * @param eventManager
     * @param pageNo
     * @param padPageCoverLayer
     * @param annotationRenderers
     */
    public MainPageView(ViewerData data, ViewerEventManager eventManager, int pageNo,
            PadPageCoverLayer padPageCoverLayer, AnnotationRenderers annotationRenderers) {
        // The superclass is built first, so getPageInfo() below can already return this page's
        // data.
        super(data, eventManager, pageNo, annotationRenderers);
        // The first preferred size is the page's own size, as if at zoom 1.0; updatePreferredSize
        // later replaces it with scaled values.
        int pageWidth = getPageInfo().getWidth();
        int pageHeight = getPageInfo().getHeight();
        setPreferredSize(new Dimension(pageWidth, pageHeight));
        // The bubbler gets this view and the cover layer, so each mouse listener method below can
        // pass the same event on after MainViewer has seen it.
        mouseEventBubbler = new MainPageViewMouseEventBubbler(eventManager, padPageCoverLayer, this);
    }

    @Override
    protected int[] getViewerDataEventTypes() {
        // The main-view events come first, then the superclass's list, so this view also gets
        // every event its parent class asks for.
        int[] viewerDataEventTypes = {ViewerDataEvent.ZOOM_SCALE_CHANGE, ViewerDataEvent.FIT_PAGE_CHANGE, ViewerDataEvent.FIT_WIDTH_CHANGE, ViewerDataEvent.MAIN_VIEWPORT_SIZE_CHANGE, ViewerDataEvent.MAIN_VIEWPORT_WIDTH_CHANGE, ViewerDataEvent.MAIN_VIEWPORT_HEIGHT_CHANGE};
        return ArrayUtils.addAll(viewerDataEventTypes, super.getViewerDataEventTypes());
    }

    @Override
    protected int[] getClearCacheEventTypes() {
        // Cache clearing is checked on scroll or visible-area changes of the main viewer and on
        // page data changes; clearCacheConditionReached then decides for this page.
        return new int[] {ViewerDataEvent.MAIN_VIEWER_VISIBLE_LOC_CHANGE, ViewerDataEvent.MAIN_VIEWER_VISIBLE_RECT_CHANGE, ViewerDataEvent.MAIN_VIEWER_VISIBLE_SIZE_CHANGE, ViewerDataEvent.PAGE_DATA_CHANGE};
    }

    @Override
    protected boolean clearCacheConditionReached(int eventType) {
        // Returns true only when this page's main bounds overlap the viewer's visible rectangle,
        // so pages scrolled out of view are left alone whatever the event type.
        Rectangle viewerVisibleRect = getData().getMainViewerInfo().getViewerVisibleRect();
        Rectangle mainBounds = getPageInfo().getMainBounds();
        return viewerVisibleRect.intersects(mainBounds);
    }

    @Override
    protected void addFunctionalityListener(PageView.FunctionalityListener listener) {
        super.addFunctionalityListener(listener);
        // The cast needs the listener to be a MainFunctionalityListener, as
        // createFunctionalityListener makes; any other type throws ClassCastException here.
        addMouseMotionListener((MainFunctionalityListener) listener);
    }

    /**
     * Initialize the view properties
     */
    @Override
    protected void initializeViewProps(boolean immediateRevalidate) {
        // The order matters: the fit scales must be stored in PageInfo before updatePreferredSize
        // reads them back when a fit mode is on.
        updateFitPageZoomScale();
        updatePreferredSize(immediateRevalidate);
    }

    @Override
    protected ImageLoader createImageLoader(ViewerEventManager eventManager) {
        return new MainImageLoader(eventManager);
    }

    /**
     * Update the fit page zoom scale
     */
    private synchronized void updateFitPageZoomScale() {
        // Both fit scales are worked out and stored on every call, even when neither fit mode is
        // on, so switching modes later finds current values in PageInfo.
        ViewerData data = getData();
        boolean fitPage = data.isFitPage();
        boolean fitWidth = data.isFitWidth();

        PageInfo pageInfo = getPageInfo();
        int pageWidth = pageInfo.getWidth();
        int pageHeight = pageInfo.getHeight();

        float fitWidthZoomScale = computeFitWidthZoomScale(pageWidth);
        float fitPageZoomScale = computeFitPageZoomScale(pageWidth, pageHeight);

        // The boolean passed with each scale tells PageInfo whether that fit mode is the active
        // one.
        pageInfo.setFitWidthZoomScale(fitWidthZoomScale, fitWidth);
        pageInfo.setFitPageZoomScale(fitPageZoomScale, fitPage);

        // In a fit mode the page size follows the viewport, so it is resized with a plain
        // invalidate; pages at a fixed zoom only get the annotation repaint.
        if (fitPage || fitWidth) {
            updatePreferredSize(false);
            // Only the page that is the current local page pushes its fit scale into the shared
            // zoom scale, so the other pages don't overwrite one another with their own values.
            if (data.getLocalPageNo() == getPageNo()) {
                data.setZoomScale(fitPage ? fitPageZoomScale : fitWidthZoomScale);
                invalidate();
            }
        }

        getAnnotationLayer().repaint();
    }

    /**
     * Update preferred size due to the zoom/fit-page/fit-width changes
     */
    private void updatePreferredSize(boolean immediateRevalidate) {
        PageInfo pageInfo = getPageInfo();
        int pageWidth = pageInfo.getWidth();
        int pageHeight = pageInfo.getHeight();

        boolean fitPage = getData().isFitPage();
        boolean fitWidth = getData().isFitWidth();

        // The scale is picked in priority order: fit-page wins over fit-width, and the plain zoom
        // scale is used only when neither fit mode is set.
        float zoomScale;
        if (fitPage) {
            zoomScale = pageInfo.getFitPageZoomScale();
        } else if (fitWidth) {
            zoomScale = pageInfo.getFitWidthZoomScale();
        } else {
            zoomScale = getZoomScale();
        }
        // The cast truncates: a 600x800 page at zoom 1.333 gives 799.8, so 799 wide, and 1066.4,
        // so 1066 high.
        int prefWidth = (int) (zoomScale * pageWidth);
        int prefHeight = (int) (zoomScale * pageHeight);

        setPreferredSize(new Dimension(prefWidth, prefHeight));

        // revalidate asks for layout right away, while invalidate only marks this view as needing
        // it on the next layout pass.
        if (immediateRevalidate) {
            revalidate();
        }else {
            invalidate();
        }

        // In pan mode, fit-page shows the default cursor because the whole page is already in
        // view; otherwise the cursor shows whether the parent is panning. The parent-null check
        // skips this before the view is added to a MainViewer.
        if (getData().isPanMode() && getParent() != null) {
            setCursor(
                    getData().isFitPage() ?
                            Cursor.getDefaultCursor() :
                            (getParent().isPanning() ? PAN_DRAGGING : PAN_WAITING));
        }

        getAnnotationLayer().repaint();
    }

    @Override
    public void setPreferredSize(Dimension preferredSize) {
        // Every size change, including the constructor's and updatePreferredSize's, drops the
        // current page image first, so the next paint doesn't use an image built for the old size.
        setImage(null);
        super.setPreferredSize(preferredSize);
    }

    /**
     * Returns a zoom scale for fit-page given the page width/height.
     *
     * @param pageWidth an <code>int</code> which is the page width
     * @param pageHeight an <code>int</code> which is the page height
     * @return a <code>float</code> which is the fit-page zoom scale
     */
    private float computeFitPageZoomScale(int pageWidth, int pageHeight) {
        ViewerData data = getData();
        ViewerInfo mainViewerInfo = data.getMainViewerInfo();
        // The scale is taken from the main viewport, not from this view's own size.
        int viewportWidth = mainViewerInfo.getViewportWidth();
        int viewportHeight = mainViewerInfo.getViewportHeight();

        // first take the lowest value from these
        float fitWidthZoomScale = ZoomUtils.convertToZoomScale(viewportWidth, pageWidth);
        float fitPageZoomScale;
        // If the page fits vertically at the width-based scale, that scale is kept. For example,
        // with a width-based scale of 1.5, a page height of 800 and a viewport height of 900, 1200
        // is not under 900, so the height-based scale is used instead.
        if (fitWidthZoomScale * pageHeight < viewportHeight) {
            fitPageZoomScale = fitWidthZoomScale;
        } else {
            fitPageZoomScale = ZoomUtils.convertToZoomScale(viewportHeight, pageHeight);
        }

        return fitPageZoomScale;
    }

    /**
     * Returns a zoom scale for fit-width given the page width.
     *
     * @param pageWidth an <code>int</code> which is the page width
     * @return a <code>float</code> which is the fit-width zoom scale
     */
    private float computeFitWidthZoomScale(int pageWidth) {
        ViewerData data = getData();
        ViewerInfo mainViewerInfo = data.getMainViewerInfo();
        int viewportWidth = mainViewerInfo.getViewportWidth();

        float fitWidthZoomScale = ZoomUtils.convertToZoomScale(viewportWidth, pageWidth);

        return fitWidthZoomScale;
    }

    /**
     * @return a boolean indicating if the page is the meeting cover
     */
    public boolean isMeetingCover() {
        // True only when the data has a meeting cover page and this page number falls within it.
        if (getData().hasMeetingCoverPage()) {
            if (getData().isInMeetingCoverPage(getPageNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return a boolean indicating if the page is the dummy page for landscape mode
     */
    public boolean isDummyPage() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Component#getParent()
     */
    @Override
    public MainViewer getParent() {
        // The cast means this view must be placed directly inside a MainViewer; the listeners call
        // getParent() on every mouse event.
        return (MainViewer) super.getParent();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Component#setBounds(int, int, int, int)
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The layout position and size are written into this page's PageInfo before the component
        // moves, so the stored main bounds match where the page is drawn.
        PageInfo pageInfo = getData().getPageInfo(getPageNo());
        pageInfo.setMainX(x);
        pageInfo.setMainY(y);
        pageInfo.setMainWidth(width);
        pageInfo.setMainHeight(height);

        super.setBounds(x, y, width, height);
        // The annotation layer is set to the same width and height at 0,0, so annotations line up
        // with the page image.
        getAnnotationLayer().setBounds(0, 0, width, height);

    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image img = getPageImage();
        // The volatile image that drawVolatileImage returns is kept in volImage for the next
        // paint; the state listener sets it to null on zoom and viewport changes so it is rebuilt.
        this.volImage = drawVolatileImage((Graphics2D) g, volImage, 0, 0, img, false);
    }

    @Override
    protected int getPageImageWidth() {

        // A missing or zero preferred width gives 1, so the page image never gets a zero width.
        if (getPreferredSize() == null || getPreferredSize().width == 0) {
            return 1;
        }
        return getPreferredSize().width;
    }

    @Override
    protected int getPageImageHeight() {
        // Same floor as the width: a missing or zero preferred height gives 1.
        if (getPreferredSize() == null || getPreferredSize().height == 0) {
            return 1;
        }
        return getPreferredSize().height;
    }

    @Override
    protected StateListener createStateListener() {
        return new MainStateListener();
    }

    @Override
    protected FunctionalityListener createFunctionalityListener() {
        return new MainFunctionalityListener();
    }

    /**
     * The state listener class responsible for listening to state changes (like data changes, etc.)
     */
    private class MainStateListener extends StateListener {
        @Override
        public void viewerDataChange(ViewerDataEvent ev) {
            // The superclass handles its own event types first; the switch below only adds the
            // main-view reactions.
            super.viewerDataChange(ev);
            switch (ev.getEventType()) {
                case ViewerDataEvent.ZOOM_SCALE_CHANGE:
                case ViewerDataEvent.FIT_PAGE_CHANGE:
                case ViewerDataEvent.FIT_WIDTH_CHANGE:
                    // A zoom or fit change invalidates the cached volatile image before resizing,
                    // so the next paint draws at the new size.
                    volImage = null;
                    // Only the last page revalidates right away; every other page just
                    // invalidates.
                    updatePreferredSize(getPageNo() == getData().getLastPageNo());
                    break;
                case ViewerDataEvent.FOCUS_STAR_PAGE_NO_CHANGE:
                    focusStarPageChange(ev);
                    break;
                case ViewerDataEvent.FOCUS_STAR_X_CHANGE:
                case ViewerDataEvent.FOCUS_STAR_Y_CHANGE:
                    focusStarCoordChange(ev);
                    break;
                case ViewerDataEvent.FOCUS_STAR_LOC_CHANGE:
                    focusStarLocChange(ev);
                    break;
                // Any viewport size change recomputes both fit scales, since both depend on the
                // viewport.
                case ViewerDataEvent.MAIN_VIEWPORT_SIZE_CHANGE:
                    volImage = null;
                    updateFitPageZoomScale();
                    break;
                case ViewerDataEvent.MAIN_VIEWPORT_WIDTH_CHANGE:
                case ViewerDataEvent.MAIN_VIEWPORT_HEIGHT_CHANGE:
                    volImage = null;
                    updateFitPageZoomScale();
                    break;
                default:
                    break;
            }
        }

        /**
         * Focus star page changed
         */
        private void focusStarPageChange(ViewerDataEvent ev) {
            int pageNo = getPageNo();
            // The event carries the old and new focus-star page numbers as Integer values.
            int oldPageNo = (Integer) ev.getOldValue();
            int newPageNo = (Integer) ev.getNewValue();
            // Both the page losing the star and the page gaining it repaint, so the old star is
            // erased and the new one drawn; other pages ignore the event.
            if (pageNo == oldPageNo || pageNo == newPageNo) {
                repaint();
            }
        }

        /**
         * Focus star coord changed
         */
        private void focusStarCoordChange(ViewerDataEvent ev) {
            // The x and y events share this handler; it repaints only when the coordinate really
            // changed.
            int oldCoor = (Integer) ev.getOldValue();
            int newCoor = (Integer) ev.getNewValue();
            if (oldCoor != newCoor) {
                repaint();
            }
        }

        /**
         * Focus star loc changed
         */
        private void focusStarLocChange(ViewerDataEvent ev) {
            Point oldLoc = (Point) ev.getOldValue();
            Point newLoc = (Point) ev.getNewValue();
            // Repaints on any real change, from point to point, point to null or null to point;
            // null to null and equal points don't repaint.
            if ((oldLoc != null && !oldLoc.equals(newLoc))
                    || oldLoc == null && newLoc != null) {
                repaint();
            }
        }

    }

    /**
     * The mouse event class handles the mouse events in the page view.
     */
    private class MainFunctionalityListener extends FunctionalityListener implements MouseMotionListener {

        /**
         * @param loc a <code>Point</code>
         * @return a <code>PageLinkAnnotation</code> which is at the given <code>Point</code> if any, otherwise an
         *         <code>null</code>.
         */
        private PageLinkAnnotation getLinkOn(Point loc) {
            try {
                // Links are checked in the order getLinks returns them, and the first whose zoomed
                // bounds contain the point wins, so with overlapping links the earlier one is
                // picked.
                for (PageLinkAnnotation link : getPage().getLinks()) {

                    Rectangle linkBounds = link.getBounds();
                    // Link bounds are stored in document units, so they are scaled to screen units
                    // to compare with the mouse point.
                    Rectangle zoomedLinkBounds = ZoomUtils.convertToScreenRect(linkBounds, getZoomScale());

                    if (zoomedLinkBounds.contains(loc)) {
                        return link;
                    }
                }
            }catch (NullPointerException ne) {
                // Treated as no link at this location.
            }

            return null;
        }

        /**
         * @param pla a <code>PageLinkAnnotation</code>
         */
        private void processPageLinkAnnotationClick(PageLinkAnnotation pla) {
            // An empty file name means a link to a page; any other value is treated as a URI or
            // file name.
            String plaFileName = pla.getFilename();
            int targetPageNo = pla.getTargetPageNo();

            // A negative target page is unsupported: the message is shown and nothing else
            // happens.
            if (targetPageNo < 0) {
                SWTUtils.displaySWTMessage("link_annotation_not_supported",
                        "link_annotation_not_supported_title");
                return;
            }

            // Outside meetings, convert targetPageNo to a zero-based index
            if(!getData().isMeeting()) {
                // Outside meetings the link's page number is one-based, so page 1 becomes index 0.
                targetPageNo -= 1;
            }

            // For a local link, a target on the meeting cover with no target document shows the
            // no-related-file dialog. Otherwise the target must lie within the first and last page
            // numbers, or the click is silently ignored.
            if (StringUtils.isEmpty(plaFileName)) {
                // The PageLinkAnnotation is targeting a local page
                if (getData().hasMeetingCoverPage() && getData().isInMeetingCoverPage(targetPageNo)
                        && pla.getTargetDocument() == null) {

                    PadOptionPane.showNoRelatedFileDialog();
                } else if (targetPageNo >= getData().getFirstPageNo()
                        && targetPageNo <= getData().getLastPageNo()) {

                    // replace target page number with document page number
                    if (pla.getTargetDocument() != null && getData().isMeeting()) {
                        String targetDocId = pla.getTargetDocument().getDocumentId();
                        // In a meeting, the link's page is taken relative to its document: page 2
                        // of a document whose first page is 13 gives 2 + 13 - 1 = 14. If the
                        // document isn't found, getDocumentPageNo gives 0 and the result is target
                        // - 1.
                        targetPageNo = targetPageNo + getDocumentPageNo(targetDocId) - 1;
                    }

                    // A link to the page already shown doesn't navigate; it shows a message with
                    // the converted page number and returns.
                    int currentPage = getData().getLocalPageNo();
                    if (targetPageNo == currentPage) {
                        targetPageNo = getData().getConvertedLocalPageNo();
                        SWTUtils.displaySWTMessage("link_annotation_current_page",
                                "link_annotation_title", targetPageNo);
                        return;
                    }

                    gotoLinkTargetPage(targetPageNo);
                }
            } else {
                // A value that gives no URI is still handed to the browser; a URI with a scheme
                // other than "file" goes to the mail client for "mailto" and to the browser
                // otherwise.
                URI uri = BrowserUtils.getURI(plaFileName);
                if (uri == null) {
                    handleOpenBrowser(plaFileName);
                } else {
                    String scheme = uri.getScheme();

                    // A null scheme is handled like "file": the name is looked up among the
                    // meeting's documents.
                    if (scheme != null && !"file".equals(scheme)) {
                        if ("mailto".equals(scheme)) {
                            BrowserUtils.openMail(plaFileName);
                        } else {
                            handleOpenBrowser(plaFileName);
                        }
                    } else {
                        // Since it is "file", so we need to take the filename out of the URI and
                        // search for the filename in the current meeting.
                        // Then we will send a popup to let the user know which file he is targeting.
                        String path = uri.getRawPath();
                        // The fragment, if any, is used below as a bookmark name inside the target
                        // PDF.
                        String frag = uri.getFragment();

                        String fileName = "";

                        // Strip off the / if any
                        int indexOfSeparator = path.lastIndexOf("/");
                        // Keeps the text after the last slash; if the slash is last or missing,
                        // the whole path is kept. For example, "/docs/Report.PDF" becomes
                        // "Report.PDF".
                        if (indexOfSeparator >= 0 && indexOfSeparator + 1 < path.length()) {
                            fileName = path.substring(indexOfSeparator + 1);
                        } else {
                            fileName = path;
                        }

                        // change file extension to lowercase
                        int indexOfExt = fileName.lastIndexOf(".");
                        // Only the extension is lowercased, so "Report.PDF" becomes "Report.pdf"
                        // and the base name keeps its case; a trailing dot or no dot leaves the
                        // name as is.
                        if (indexOfExt >= 0 && indexOfExt + 1 < fileName.length()) {
                            String name = fileName.substring(0, indexOfExt);
                            String ext = fileName.substring(indexOfExt + 1);
                            ext = ext.toLowerCase();
                            fileName = name + "." + ext;
                        }
                        // Decode encoded characters in file name such as %20
                        try {
                            // "+" is first encoded as "%2B" because URLDecoder turns a bare "+"
                            // into a space; this keeps a literal plus in names like "a+b.pdf". A
                            // decode failure is logged and the undecoded name is kept.
                            fileName = URLDecoder.decode(fileName.replace("+", "%2B"), "UTF-8");
                        } catch (Exception e) {
                            SWTUtils.logError(e);
                        }

                        // A link to the current document with no bookmark fragment only shows a
                        // message that names that file.
                        if (getPage().getDocumentName().equals(fileName) && frag == null) {
                            SWTUtils.displaySWTMessage("link_annotation_file_current_file",
                                    "link_annotation_file_title",
                                    fileName);
                        } else {
                            // With haltOnNull false, every null character is dropped and the rest
                            // of the name is kept.
                            fileName = escapeNullCharacter(fileName, false);

                            if (getData().isMeeting()) {
                                // Both lookups use the same name match and skip cover documents;
                                // outside a meeting the file is always reported as not found.
                                int page = getDocumentPageNoFromFileName(fileName);
                                String docId = getDocumentIdFromFileName(fileName);
                                if (page >= 0) {
                                    // check if there is bookmark target
                                    if (frag != null && docId != null) {
                                        JPedalPadPDFDocument doc =
                                                (JPedalPadPDFDocument) getData().getFileAsMeeting().getPdfDocumentList().get(docId);
                                        // The bookmark's one-based page becomes an offset added to
                                        // the document's first page: a bookmark on page 3 of a
                                        // document starting at 20 gives 22. A result below zero
                                        // ignores the bookmark and jumps to the document's first
                                        // page.
                                        int bookmarkPageNo = doc.getBookmarkPageNumber(frag) - 1;
                                        if (bookmarkPageNo >= 0) {
                                            page += bookmarkPageNo;
                                            int currentPage = getData().getLocalPageNo();
                                            if (page == currentPage) {
                                                page = getData().getConvertedLocalPageNo();
                                                SWTUtils.displaySWTMessage("link_annotation_current_page",
                                                        "link_annotation_title", page);
                                                return;
                                            }
                                        }
                                    }
                                    // When there is no usable bookmark, navigation goes to the
                                    // first page of the matched document.
                                    gotoLinkTargetPage(page);
                                } else {
                                    SWTUtils.displaySWTMessage("link_annotation_file_not_found",
                                            "link_annotation_file_title",
                                            fileName);
                                }
                            } else {
                                // Outside a meeting, file links are never resolved; the user only
                                // sees the not-found message.
                                SWTUtils.displaySWTMessage("link_annotation_file_not_found",
                                        "link_annotation_file_title",
                                        fileName);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Asynchronously opens an Internet URI in the web browser, or shows the locked panel
         * if navigation is locked.
         * @param uri an Internet URI
         */
        private void handleOpenBrowser(final String uri) {
            // The check and the browser call run through SWTUtils.execute, and nav lock is tested
            // when the task runs, not when the link was clicked.
            SWTUtils.execute(new Runnable() {
                public void run() {
                    if (getData().isNavLocked()) {
                        // Display lock if nav is locked
                        getData().setLockedPanelVisible(true);
                    } else {
                        BrowserUtils.openWebBrowser(uri, true, false);
                    }
                }
            }, true);
        }

        /**
         * Goes to the target page of the clicked link. If the shared mode of the viewer is on, will
         * notify other clients in Viewer that you selected the link.
         *
         * @param targetPageNo the target page number
         */
        private void gotoLinkTargetPage(int targetPageNo) {
            // In shared mode a listener who isn't the speaker is blocked while navigation is
            // locked and only sees the locked panel; otherwise they are set to follow the target
            // page before moving.
            if (getData().isSharedMode()) {
                if (!getData().isSpeaker()) {
                    if (getData().isNavLocked()) {
                        getData().setLockedPanelVisible(true);
                        return;
                    }
                    getData().setFollowing(targetPageNo);
                }
            }

            // History stores this view's page before the local page changes, so the jump can be
            // undone back to the page that held the link.
            getData().addLinkHistory(new LinkHistory(getPageNo()));
            getData().setLocalPageNo(targetPageNo);

            // Notify the other clients of the change if shared
            int convertedPageNo = getData().convertPageNoForSending(targetPageNo);
            if (getData().isSharedMode()) {
                if (getData().isSpeaker()) {
                    getData().setSpeakerPageNo(convertedPageNo);
                    // The speaker records the new speaker page and sends the jump to the other
                    // clients, with this view's page number as the second argument.
                    OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, MainPageView.this.pageNo);
                }
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            // MainViewer gets each mouse event first and the bubbler second; every handler below
            // keeps this order before doing its own work.
            getParent().mouseDragged(e);
            getMouseEventBubbler().mouseDragged(e);
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            getParent().mouseMoved(e);
            getMouseEventBubbler().mouseMoved(e);

            // In pan mode, show the hand cursor over a link or the agenda icon, otherwise the pan cursor
            if (getData().isPanMode()) {
                // The agenda icon bounds are a fixed document-space rectangle, scaled to screen
                // units with the current zoom.
                PageLinkAnnotation pla = getLinkOn(e.getPoint());
                Rectangle agendaIconBounds = ZoomUtils.convertToScreenRect(
                        PadMeetingCoverPage.AGENDA_ICON_BOUNDS.getBounds(),
                        getZoomScale());
                boolean aboveIcon = agendaIconBounds.contains(e.getPoint());
                // The hand cursor shows over a link or the agenda icon; elsewhere fit-page uses
                // the default cursor and other zooms use the pan-waiting cursor.
                Cursor cursor = pla == null && !aboveIcon ?
                        getData().isFitPage() ? Cursor.getDefaultCursor() : PAN_WAITING :
                        Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

                // Only cursor types are compared, so any two custom cursors count as the same and
                // aren't swapped here.
                if (getCursor().getType() != cursor.getType()) {
                    setCursor(cursor);
                }
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            getParent().mouseClicked(e);
            getMouseEventBubbler().mouseClicked(e);

            // In one click, a link and the agenda icon can both act, and the focus star is handled
            // afterwards on its own.
            Point clickLocation = e.getPoint();
            if (getData().isPanMode()) {

                // Navigate to target page if a link is clicked
                PageLinkAnnotation pla = getLinkOn(clickLocation);
                if (pla != null) {
                    processPageLinkAnnotationClick(pla);
                }

                // Toggle agenda list if agenda icon is clicked
                if (isMeetingCover()) {
                    // The agenda toggle is pressed only on a meeting cover page, and only when the
                    // click hits the scaled icon bounds.
                    Rectangle agendaIconBounds = ZoomUtils.convertToScreenRect(
                            PadMeetingCoverPage.AGENDA_ICON_BOUNDS.getBounds(),
                            getZoomScale());
                    if (agendaIconBounds.contains(e.getPoint())) {
                        SWTUtils.getViewer().getScreen().getToolbar()
                                .getAgendaListToggleButton().doClick();
                    }
                }
            }

            // Focus-star placing is skipped on the meeting cover.
            if (getData().isSettingFocus() && !isMeetingCover()) {
                ShareFocusInfo focusStarInfo = getData().getFocusStarInfo();

                // The click is converted with the viewer-wide zoom scale, so the star is stored in
                // document units and stays in place when the zoom changes.
                Point documentLocation = ZoomUtils.convertToDocumentPoint(clickLocation,
                        getData().getZoomScale());

                // Clicking inside the existing focus star on its page removes it (page -1, null
                // location); clicking anywhere else moves the star to this page and point in
                // document coordinates.
                boolean willRemoveStar = focusStarInfo.getPageNo() == getPageNo()
                        && focusStarInfo.getRect().contains(documentLocation);

                // Removing sets the location to null before clearing the page; the state listener
                // above repaints on each of these changes.
                if (willRemoveStar) {
                    focusStarInfo.setLocation(null);
                    focusStarInfo.setPageNo(-1);
                } else {
                    focusStarInfo.setPageNo(getPageNo());
                    focusStarInfo.setLocation(documentLocation);
                }
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(MouseEvent e) {
            getParent().mousePressed(e);
            getMouseEventBubbler().mousePressed(e);

            // Pressing shows the dragging cursor, and releasing or entering shows the waiting
            // cursor; in fit-page mode the cursor is left alone.
            if (getData().isPanMode() && !getData().isFitPage()) {
                setCursor(PAN_DRAGGING);
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            getParent().mouseReleased(e);
            getMouseEventBubbler().mouseReleased(e);

            if (getData().isPanMode() && !getData().isFitPage()) {
                setCursor(PAN_WAITING);
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            getParent().mouseEntered(e);
            getMouseEventBubbler().mouseEntered(e);

            if (getData().isPanMode() && !getData().isFitPage()) {
                setCursor(PAN_WAITING);
            }
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseExited(MouseEvent e) {
            getParent().mouseExited(e);
            // After forwarding, the cursor goes back to the default in every mode, so no pan
            // cursor stays on after leaving the page.
            getMouseEventBubbler().mouseExited(e);

            // Resets the cursor back to default
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * The image loader for the main page view.
     */
    private class MainImageLoader extends ImageLoader {

        /**
         * Creates a new MainImageLoader object.
         *
         * @param eventManager
         */
        public MainImageLoader(ViewerEventManager eventManager) {
            // Adds nothing to ImageLoader; the main view still uses a type of its own, made by
            // createImageLoader.
            super(eventManager);
        }
    }

    @Override
    public Type getType() {
        // Marks this view as the main-viewer kind of PageView.
        return Type.MAIN;
    }

    /**
     * Get page number for given document
     * @param documentId the document id
     * @return the first page of the document, or 0 if not found
     */
    private int getDocumentPageNo(String documentId) {
        // Each agenda item's documents are laid out one after another from the item's first page.
        for (PadMeetingAgendaItem agenda : getData().getAgendaItems().values()) {
            // The offset restarts at 0 for each agenda item.
            int pageOffset = 0;
            for (PadMeetingAgendaDocument document : agenda.getAgendaDocuments()) {
                if (documentId.equals(document.getDocumentId())) {
                    return agenda.getPageNo() + pageOffset;
                }
                // For example, an agenda item starting at page 10 with documents of 3 and 5 pages
                // places the second document at page 13. A document id not found in any item gives
                // 0.
                pageOffset += document.getNoOfPage();
            }
        }
        return 0;
    }

    private int getDocumentPageNoFromFileName(String fileName) {
        // A null name gives -1, the same value as no match, so callers check only for a negative
        // result.
        if (fileName == null) {
            return -1;
        }
        for (PadMeetingAgendaItem agenda : getData().getAgendaItems().values()) {
            int pageOffset = 0;
            for (PadMeetingAgendaDocument document : agenda.getAgendaDocuments()) {
                // Documents whose id starts with "COVER" are skipped but still count toward the
                // offset; the first matching name in iteration order wins.
                if (fileName.equals(document.getDocumentName()) &&
                        !document.getDocumentId().startsWith("COVER")) {
                    return agenda.getPageNo() + pageOffset;
                }
                pageOffset += document.getNoOfPage();
            }
        }
        return -1;
    }

    /**
     * Uses the same match rule as getDocumentPageNoFromFileName but does not check for null, so
     * its caller passes a non-null name.
     */
    private String getDocumentIdFromFileName(String fileName) {
        for (PadMeetingAgendaItem agenda : getData().getAgendaItems().values()) {
            for (PadMeetingAgendaDocument document : agenda.getAgendaDocuments()) {
                if (fileName.equals(document.getDocumentName()) &&
                        !document.getDocumentId().startsWith("COVER")) {
                    return document.getDocumentId();
                }
            }
        }
        return null;
    }

    /**
     * Removes null characters from the string, or cuts it at the first one if haltOnNull is set.
     * @param s the string
     * @param haltOnNull whether to stop at the first null character
     * @return the string without null characters
     */
    private String escapeNullCharacter(String s, boolean haltOnNull) {
        // Each character is checked once: null characters are dropped, or with haltOnNull the scan
        // stops at the first one, so "ab\0cd" gives "abcd", or "ab" when halting.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != 0) {
                sb.append(c);
            } else if (haltOnNull) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * @return the mouseEventBubbler
     */
    protected MainPageViewMouseEventBubbler getMouseEventBubbler() {
        // Set once in the constructor, so every mouse listener method forwards to the same
        // bubbler.
        return mouseEventBubbler;
    }
}
