/*
 * Shows a document's pages as a vertical row of ResolutionDisplayer figures inside this viewer.
 * Loaders, rulers, hints, tooltips, presenter and vote controls go on an overlay layer, each one
 * chosen by the document's permissions. Construction sets static AppContext flags, registers for
 * its own resize and key events, builds the overlay parts, then attaches mouse, wheel and, on
 * touch screens, touch listeners. Page moves go through updateRowLayout, which rebuilds the
 * children around one page, scrolls to it and activates it in the ViewerController; navigateToPage
 * updates the model between transition states. handleScrollKey turns key codes into pixel scrolls
 * of one page figure or into animated steps to the adjacent page through scrollByDirection, and
 * these paths share the cached current page, the saved scroll offset and the last scroll time.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.ViewportControl;
import com.tortaro.anywherepad.help.HelpTooltipController;
import com.tortaro.anywherepad.link.AutoHideHintFigure;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.link.PanController;
import com.tortaro.anywherepad.link.PresenterControl;
import com.tortaro.anywherepad.link.PreviousFileHint;
import com.tortaro.anywherepad.link.ScrollAnimator;
import com.tortaro.anywherepad.sharing.Direction;
import com.tortaro.anywherepad.sidepage.SideViewerToggle;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelLayer;
import com.tortaro.anywherepad.timer.TimerFigureController;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;
import com.tortaro.anywherepad.widgets.viewer.ViewerDataListener;
import com.tortaro.anywherepad.ui.agenda.PageLayout;
import com.tortaro.anywherepad.ui.overlay.NoticeController;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.laser.TouchLaserHandler;
import com.tortaro.anywherepad.ui.postit2.PoofEffect;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.hint.UnreadHintPresenter;
import com.tortaro.anywherepad.ui.kinetic.KineticDragTracker;
import com.tortaro.anywherepad.ui.reconnect.LoadingIndicator;
import com.tortaro.anywherepad.ui.reconnect.LockedPanel;
import com.tortaro.anywherepad.ui.tooltip.TooltipLayer;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.TransitionState;
import com.tortaro.pad.figure.BaseFigure;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.app.theme.viewer.overlay.hint.ControlInstructionHint;
import com.tortaro.fullscreen.hint.FullScreenHintLayer;
import com.tortaro.app.theme.viewer.overlay.organiser.OrganiserNotifyHint;
import com.tortaro.app.theme.viewer.overlay.presenter.PresenterControlManager;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.touch.TouchGestureDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.draw2d.EventDispatcher;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.SWTEventDispatcher;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageViewer extends AbstractPageViewer<ResolutionDisplayer> implements ControlListener, KeyListener {

	/** The size of the visible area of the pages (the viewport). */
	public org.eclipse.draw2d.geometry.Dimension getViewSize() {
		return getViewport().getSize();
	}


    private static final Logger LOGGER = LoggerFactory.getLogger(PageViewer.class);

    private static final int MODE_SNAP = 1;
    private static final int MODE_FIT = 2;

    /**
     * Zoom thresholds read by syncZoomLevel: a zoom below 0.9 gives level 1, below 1.3 gives level
     * 2, anything else level 3. The last entry counts only toward the array length and is never
     * compared.
     */
    protected static final float[] ZOOM_LEVELS = { 0.9f, 1.3f, 1.6f };

    public static final boolean SNAP_ENABLED = true;
    public static final boolean SNAP_DISABLED = false;
    /**
     * Theme colour that getBackgroundColor returns as the viewer background.
     */
    public static final ColorResource BACKGROUND = Theme.viewerMainCompBgColor;
    protected static final String VALUE_KEY = "value"; //$NON-NLS-1$

    /**
     * Vertical gap in pixels between stacked pages. getVerticalSpacing returns it, and
     * snapCurrentPage adds it when placing a page below its predecessor.
     */
    private static final int PAGE_GAP = 18;
    public static final int PAGE_MARGIN = AbstractSearchToolbar.toolbarHeight * 2;

    /**
     * Static scratch point shared by every PageViewer instance. getCenterPageIndex overwrites both
     * coordinates on each call before using it, so no value carries over between calls.
     */
    private static final Point centerPoint = new Point(0, 0);

    /**
     * Page index that fitCurrentPage last fitted to width. -1 means none yet, so the first
     * fit-width pass always runs and later passes for the same page are skipped.
     */
    private int fitWidthPage = -1;

    /**
     * Pan handler that createPageFactory builds on its first call and returns on every later call.
     */
    private KineticDragTracker<PageViewer> pageHelper;
    private NoticeController infoPanel;
    /**
     * Set only for session documents by initAnnotations, otherwise null; isOverAnnotation checks
     * for that.
     */
    private TimerFigureController annotationLayer;
    /**
     * Presenter control manager, created only when presenter control is permitted. Without it
     * getOverlayState returns null and isOverOverlay returns false.
     */
    private PresenterControlManager overlay;
    private ScrollAnimator scrollAnimator;
    private PanController touchHandler;
    private final ViewerController pageLayout;
    private final AnnotationRenderer pageRenderer;
    /**
     * Vote presenter control. It stays null unless the document permissions enable voting, so
     * callers of getSelectionTool and getPresenter must allow for null.
     */
    private com.tortaro.anywherepad.resolution.vote.PresenterControl selectionTool;
    private TooltipLayer overviewPanel;
    /**
     * True while updateRowLayout is fitting a page into view; the end of updateRowLayout clears it
     * again.
     */
    protected boolean scrollingToPage = false;

    boolean needsRedraw = false;

    /**
     * Always created by initComponents, so initListeners attaches a mouse listener to it without a
     * null check.
     */
    private SideViewerToggle leftRuler;
    /**
     * Null in compact mode, because initComponents then skips initRightRuler.
     */
    private SidePanelLayer rightRuler;

    /**
     * Pixel scroll steps. autoScrollAt uses the small step near a page edge and the large step
     * closer in; arrow keys always scroll by the large step.
     */
    private final static double SCROLL_STEP_SMALL = 15.0;
    private final static double SCROLL_STEP_LARGE = 40.0;
    /**
     * Cached page returned by getCenteredX. It is filled lazily, replaced only by setCurrentPage
     * and dropped by clearPages.
     */
    private ResolutionDisplayer currentPage = null;
    /**
     * Minimum pause in milliseconds before a wheel scroll that hits a figure's boundary in
     * scrollPane turns into a step to the adjacent page.
     */
    private static final long SCROLL_DEBOUNCE_MS = 200L;
    /**
     * Time of the last scrollPane call in epoch milliseconds. It is 0 before the first call, so
     * the first boundary hit steps the page at once.
     */
    private long lastScrollTime = 0;
    /**
     * Vertical scroll bar value recorded by saveScrollOffset after layouts, snaps and resizes;
     * scrollByDirection builds its animation target from it.
     */
    private int scrollOffset;

    private final EventDispatcher eventDispatcher;

	/**
	 * Order matters here. The animator and pan controller are created first, before the components
	 * that receive this viewer, and configureRenderer sets the AppContext flags before any overlay
	 * figure is built. initComponents must also finish before initListeners, because initListeners
	 * attaches mouse listeners to the rulers that initComponents creates.
	 */
	public PageViewer(Composite parent, DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher,
            NewViewerScreen screen, ViewerController pageLayout,
            AnnotationRenderer pageRenderer) {
        super(parent, SWT.H_SCROLL | SWT.V_SCROLL, document,
				eventDispatcher, screen);

        this.scrollAnimator = new ScrollAnimator(this);
        this.touchHandler = new PanController(this);

        this.pageLayout = pageLayout;
        this.pageRenderer = pageRenderer;

        // This draw2d dispatcher is used only to build key events. Inside the constructor the name
        // eventDispatcher still refers to the core EventDispatcher parameter.
        this.eventDispatcher = new SWTEventDispatcher();

        // Scroll bars are never shown; scrolling in this class goes through scrollTo, scrollBy and
        // the ScrollAnimator instead.
        getScrollPane().setScrollBarVisibility(ScrollPane.NEVER);
        addControlListener(this);
        addKeyListener(this);

		// Turns legacy mode off. handleScrollKey checks that flag before acting on any key.
		configureRenderer();
        initComponents(document, eventDispatcher);

        initListeners(eventDispatcher);

		syncZoomLevel();
		refresh();
		// Announces the new viewer with event code 1200 and this viewer as the source; 1200 is
		// also one of the codes that getWatchedEvents lists.
		eventDispatcher.dispatchDataChange(new CodedEvent(PageViewer.this, 1200, 0, 0));

		// The shell listener is removed again when the viewer is disposed, so the shell keeps no
		// listener pointing at a disposed viewer.
		final ShellDeactivationListener shellListener = new ShellDeactivationListener(this);
		getShell().addShellListener(shellListener);
		addDisposeListener(event -> getShell().removeShellListener(shellListener));
	}

    private void initComponents(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        // Permissions are read once and decide which optional parts are built. The fields of
        // optional parts (rightRuler, annotationLayer, overlay, selectionTool) stay null when a
        // part is skipped.
        final FileSource permissions = document.getPermissions();
        initDecorations(document, eventDispatcher);
        initPageFigures(document, eventDispatcher);
        initLeftRuler(document, eventDispatcher);
        if (!getDocumentModel().isCompactMode()) initRightRuler(document, eventDispatcher);
        initOverview(eventDispatcher);
        if (document.isSessionDocument()) initAnnotations(document, eventDispatcher);
        // Help tooltips are built only when both help and tooltips are allowed.
        if (!permissions.isHelpDisabled() && !permissions.isTooltipDisabled())
            initContextMenu(eventDispatcher, document);
        if (permissions.isPresenterControlEnabled()) initOverlay(document,
                eventDispatcher);
        // This is only the first check; showStartupDialog also requires presenter control in the
        // secondary permissions.
        if (permissions.isPreviousFile()) showStartupDialog();
        if (permissions.isVotingEnabled()) initSelection(document, eventDispatcher);
        initInfoPanel(document, eventDispatcher);
        initPageTools(document);
        initPageScroller(document, eventDispatcher);
        initPageNavigator(document, eventDispatcher);
        initPageHelper(document, eventDispatcher);
        initPageCounter(document, eventDispatcher);
    }

    /**
     * Each target gets a fresh forwarder instance from the create methods, and the rulers receive
     * mouse presses too.
     */
    private void initListeners(com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        // layoutPage receives the ViewerEventHandler from createDataListener together with the
        // core dispatcher.
        layoutPage(eventDispatcher, createDataListener());
        addPageListener(eventDispatcher);
        addMouseWheelListener(createWheelListener());

        getContentFigure().addMouseMotionListener(createMouseMotionListener());
        getOverlayLayer().addMouseMotionListener(createMouseMotionListener());

        getContentFigure().addMouseListener(createMouseListener());
        getOverlayLayer().addMouseListener(createMouseListener());
        leftRuler.getFigure().addMouseListener(createMouseListener());
        if (rightRuler != null)rightRuler.getFigure().addMouseListener(createMouseListener());

        // Touch gestures are wired only on touch screens; elsewhere getZoomController builds the
        // pinch handler on demand.
        if (ScreenInfo.isTouchEnabled())
            initTouch();

        syncZoomLevel();
        refresh();

		// Takes focus so that keyPressed and keyReleased receive keyboard input.
		SwtUtils.focusWidget(PageViewer.this);
    }

	/**
	 * Listens for event code 1070 on the core dispatcher through a PopupDataListener bound to this
	 * viewer.
	 */
	private void addPageListener(com.tortaro.core.event.dispatch.EventDispatcher disp) {
		final CodedListener codedListener = createPageListener();
		disp.addListener(codedListener, 1070);
    }

	private CodedListener createPageListener() {
		return new PopupDataListener(this);
    }

    /**
     * The laser handler is registered before the pinch handler. The pinch handler is kept in
     * zoomController, so getZoomController returns that same instance.
     */
    private void initTouch() {
        setTouchEnabled(true);
        final TouchGestureDispatcher touchDispatcher = new MarkReadyTask(this);
        addTouchListener(touchDispatcher);
        touchDispatcher.addHandler(new TouchLaserHandler(pageLayout, document));
        touchDispatcher.addHandler(zoomController = new PinchZoomHandler(this));
    }

    private MouseMotionListener createMouseMotionListener() {
        return new MouseMotionForwarder(this);
    }

    private MouseListener createMouseListener() {
        return new MouseListenerForwarder(this);
    }

    /**
     * Builds one page figure bound to this viewer, the document, the base renderer, and the
     * annotation controller and renderer.
     */
    public ResolutionDisplayer createPage(int aPageIndex) {
        final ResolutionDisplayer result = new ResolutionDisplayer(this, document, renderer, aPageIndex, pageLayout, pageRenderer);
        // The page is the Draw2D target of the presses on it, so it forwards them to the annotation tools too.
        result.addMouseListener(createMouseListener());
        result.addMouseMotionListener(createMouseMotionListener());
        // Each new page starts at the client area size; controlResized later resizes the cached
        // pages the same way.
        result.setPreferredSize(getClientArea().width, getClientArea().height);
        result.refit(false);
        return result;
    }

    private void initDecorations(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        // The loading indicator sits on the overlay layer at a position set by an OffsetLocator,
        // and its animation is stopped on dispose.
        final LoadingIndicator loader = new LoadingIndicator(document, eventDispatcher);
        final OffsetLocator locator = new OffsetLocator(this);
        getOverlayLayer().add(loader, locator);
        addDisposeListener(event -> loader.stopAnimation());
    }

    private void initPageFigures(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher disp) {
        final CenterLocator locator = new CenterLocator(this);
        // Only constructed, with the overlay layer and a CenterLocator; the viewer keeps no
        // reference to it.
        new LockedPanel(document, disp, getOverlayLayer(), locator);
    }

    private void initLeftRuler(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        leftRuler = new SideViewerToggle(document, eventDispatcher, getOverlayLayer());
        // Hidden for restricted documents but still created, so its figure always exists for
        // initListeners.
        leftRuler.setVisible(!document.isRestricted());
    }

    private void initRightRuler(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        rightRuler = new SidePanelLayer(document, eventDispatcher, getOverlayLayer());
        rightRuler.setVisible(!document.isRestricted());
    }

    private void initAnnotations(DocumentViewerData data, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        annotationLayer = new TimerFigureController(this, getOverlayLayer(), data, eventDispatcher);
        // This dispose listener is added only when annotationLayer is built, which happens only
        // for session documents.
        addDisposeListener(event -> annotationLayer.stopBouncer());
    }

    private void initOverlay(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        overlay = new PresenterControlManager(this, getOverlayLayer(), document, eventDispatcher);
    }

    private void showStartupDialog() {
        // Secondary permissions may be null. The hint is shown at once only when they exist and
        // allow presenter control.
        final FileSource permissions = document.getSecondaryPermissions();
        if (permissions != null && permissions.isPresenterControlEnabled()) {
            ((PresenterControl) new PreviousFileHint(document, this, getOverlayLayer())).setVisible(true);
        }
    }

    private void initSelection(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        selectionTool = new com.tortaro.anywherepad.resolution.vote.PresenterControl(document, eventDispatcher, getOverlayLayer(), this);
    }

    private void initInfoPanel(final DocumentViewerData data, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        infoPanel = new NoticeController(data, eventDispatcher, getOverlayLayer());
    }

    private void initPageScroller(final DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        // Only constructed with the overlay layer, and no reference is kept; the same holds for
        // the hints built by the next three methods.
        new ControlInstructionHint(document, eventDispatcher, getOverlayLayer());
    }

    private void initPageNavigator(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        new UnreadHintPresenter(document, eventDispatcher, getOverlayLayer());
    }

    private void initPageHelper(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        new FullScreenHintLayer(document, eventDispatcher, getOverlayLayer(), this);
    }

    private void initPageCounter(DocumentViewerData document, com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        new OrganiserNotifyHint(document, eventDispatcher, getOverlayLayer());
    }

    private void initPageTools(final DocumentViewerData data) {
        // Receives the compact mode flag and has its views removed on dispose.
        final PoofEffect handler = new PoofEffect(getOverlayLayer(), this, data.isCompactMode());
        addDisposeListener(event -> handler.removeViews());
    }

    /**
     * Sets static AppContext flags rather than viewer state, so they hold for every reader of
     * AppContext.
     */
    private void configureRenderer() {
        AppContext.setDefaultFlag(true);
        AppContext.setLegacyMode(false);
    }

    public void goToPage(int pageNum) {
        updateRowLayout(pageNum);
    }

    /**
     * Rebuilds the visible pages around pageNum and brings it into view. The page is looked up
     * before the rebuild; if none exists, only the scroll bar rule and the offset are updated. The
     * centre test runs after rebuildPages has scrolled to the page. Fit-page documents, and pages
     * not under the viewport centre, are fitted; a centred page is snapped to the top.
     */
    @Override
    protected void updateRowLayout(int pageNum) {
        final PageView view = getPage(pageNum);
        rebuildPages(pageNum);
        if (view != null) {
            if (document.isFitPage() || pageNum != getCenterPageIndex()) {
                scrollingToPage = true;
                fitPageToView(pageNum);
            } else {
                snapToPage(pageNum);
            }
            // The ViewerController is first told which page is now active, then given its state.
            pageLayout.activate(view);
            pageLayout.setState(view);
        }
        createKeyListener();
        saveScrollOffset();
        scrollingToPage = false;
    }

    /**
     * Picks the zoom for a page from its render sizes: the height factor in fit-page mode, the
     * width factor in fit-width mode. In other modes the zoom is left alone unless it is below the
     * height factor. In that case the document layout is stored in layoutContext, and a
     * PageRefreshTask is queued on the UI thread.
     */
    void fitPageToView(int pageNum) {
        final float factor = getDocumentModel().getPageInfo(pageNum).getRenderHeight();
        if (document.isFitPage()) {
            getDocumentModel().setZoom(factor, false);
        } else if (document.isFitWidth()) {
            getDocumentModel().setZoom(getDocumentModel().getPageInfo(pageNum).getRenderWidth(), false);
        } else if (getDocumentModel().getZoom() < factor) {
			layoutContext = getDocumentModel().getDocument();
			SwtUtils.runOnUi(new PageRefreshTask(this), true);
        }
    }

    /**
     * One page on either side of the current page is preloaded; getNeighbourPages builds its
     * two-page precache rings outside that window.
     */
    @Override
	public int getPreloadCount() {
        return 1;
    }

	public boolean snapToPage(final int pageNum) {
        return snapPageToTop(pageNum, true);
    }

    /**
     * Page bounds are relative to the viewport top, so the scroll bar value plus the page's y
     * gives its absolute offset: with the bar at 900 and the page at y 120, the target is 1020.
     * Returns true when the page was not yet at the top, whether or not scroll allowed the move.
     * Returns false when it already was at the top or the page does not exist.
     */
    public boolean snapPageToTop(final int pageNum, boolean scroll) {
        final PageView page = getPage(pageNum);
        if (page != null) {
            int value = 0;
            final int newY = getVerticalScrollBar().getValue() + page.getBounds().y;
            if (page.getBounds().y != 0) {
                if (scroll) {
                    scrollTo(new Point(getScrollX(), newY), false);
                    saveScrollOffset();
                }
                return true;
            }
        } else {
            LOGGER.error("Unable to snap to page " + pageNum + " because there is no such page."); //$NON-NLS-1$
        }
        return false;
    }

    /**
     * y 0 means the page starts exactly at the viewport top; a negative y is above it and a
     * positive y below it, as classifyPage uses.
     */
    public boolean isAtTop(final PageView page) {
        return page.getBounds().y == 0;
    }

    /**
     * Returns 4 for a page starting below the viewport top, 1 for one above it, and 0 for one
     * exactly at it.
     */
    public int classifyPage(final PageView page) {
        if (isBelowView(page))
            return 4;
        if (isAboveView(page))
            return 1;
        return 0;
    }

    public boolean isBelowView(final PageView page) {
        return page.getBounds().y > 0;
    }

    public boolean isAboveView(final PageView page) {
        return page.getBounds().y < 0;
    }

    /**
     * Acts only in fit-page mode. The vertical scroll bar is enabled when the speaker lock is on
     * or no page is pending, and disabled otherwise; other modes leave the bar as it is.
     */
    void createKeyListener() {
        if (document.isFitPage()) {
            final boolean enable = document.isSpeakerLocked() || !document
                    .hasPendingPage();
            getVerticalScrollBar().setEnabled(enable);
        }
    }

    /**
     * Re-aligns on the page under the viewport centre, and -1 aborts. If that page differs from
     * the model's current page, the model moves there and the page is fitted. Otherwise fit-page
     * mode does a full re-layout, and other modes snap the page to the top.
     */
    public void createZoomKeyListener() {
        final int pageIndex = getCenterPageIndex();
        if (pageIndex == -1) {
            return;
        }
        final int currentIndex = getDocumentModel().getCurrentPageIndex();
        if (currentIndex != pageIndex) {
            navigateToPage(pageIndex, currentIndex);
            fitPageToView(pageIndex);
        } else if (getDocumentModel().isFitPage()) {
            updateRowLayout(currentIndex);
        } else {
            snapToPage(currentIndex);
        }
    }

    /**
     * Returns the page before or after the model's current page. getPage can give null past either
     * end, which scrollByDirection treats as nothing to move to.
     */
    public PageView getAdjacentPage(boolean previous) {
        final int index = getDocumentModel().getCurrentPageIndex();
        if (previous) {
            return getPage(index - 1);
        }
        return getPage(index + 1);
    }

    /**
     * The cache is not refreshed when the current index changes; it is only replaced by
     * setCurrentPage or cleared by clearPages.
     */
    public ResolutionDisplayer getCenteredX() {
        if (currentPage == null) {
            currentPage = (ResolutionDisplayer) getPage(getDocumentModel().getCurrentPageIndex());
        }
        return currentPage;
    }

    public void setCurrentPage(ResolutionDisplayer page) {
        currentPage = page;
    }

    @Override
    public void clearPages() {
        // Dropped first so that getCenteredX cannot return a figure the base class has just
        // cleared.
        currentPage = null;
        super.clearPages();
    }

	/**
	 * With no point, or while the current page is inactive, the current page itself is the target.
	 * Otherwise the figure under the point on its resolution layer is mapped to a resolution
	 * figure, which scrollPane checks for null.
	 */
	public ViewportControl getPageAt(Point point) {
		final ResolutionDisplayer currentPage = getCenteredX();
		if (point == null || !currentPage.getPage().isActive()) return currentPage;
		IFigure hit = currentPage.getResolutionLayer().findFigureAt(point);
		return ResolutionUi.findResolutionFigure(hit);
    }

    /**
     * Moves the model to pageIndex. Locked navigation is ignored, as are indexes outside 0 to the
     * last page index.
     */
    private void navigateToPage(final int pageIndex, final int currentIndex) {
        if (document.isNavigationLocked() || pageIndex < 0
                || pageIndex > document.getLastPageIndex()) {
            return;
        }
        // For openable documents without the speaker lock, a pending page blocks the move: the
        // current page is laid out again, the pending flag is set, and nothing else changes.
        // Without a pending page, the target is remembered as the saved page.
        if (document.canOpenDocument() && !document.isSpeakerLocked()) {
            if (document.hasPendingPage()) {
                updateRowLayout(currentIndex);
                document.setPendingPage(true);
                return;
            }
            document.setSavedPage(pageIndex);
        }
        // The index change is bracketed by the go-to-page transition state, which is reset to
        // not-in-transition on every path that gets this far.
        document.setTransitionState(TransitionState.DOING_GO_TO_PAGE_BY_APPLICATION);
        document.setCurrentIndex(pageIndex);
        final int newGroupIndex = document.getPageGroupIndex(pageIndex);
        final int currentGroupIndex = document.getPageGroupIndex(currentIndex);
        // Under the speaker lock, a step to the page directly before or after the current one
        // moves the transition helper one step from the current group, as long as the target does
        // not end a page group. Any other jump goes straight to the target group and page. For
        // example, current page 4 and target 3 calls moveBackward with page 4's group.
        if (document.canOpenDocument() && document.isSpeakerLocked()) {
            document.setPageGroupIndex(newGroupIndex);
            final boolean groupEnd = document.isPageGroupEnd(pageIndex);
            if (!groupEnd && pageIndex + 1 == currentIndex) {
                document.getTransitionHelper().moveBackward(currentGroupIndex);
            } else if (!groupEnd && pageIndex - 1 == currentIndex) {
                document.getTransitionHelper().moveForward(currentGroupIndex);
            } else {
                document.getTransitionHelper().moveTo(newGroupIndex, pageIndex);
            }
        } else if (!UserPrefs.getInstance().isSyncing()) {
            UserPrefs.getInstance().setHostFilePeerLimit(pageIndex);
            UserPrefs.getInstance().save();
        }
        document.setTransitionState(TransitionState.NOT_IN_TRANSITION);
    }

    /**
     * The viewport centre is compared against each page figure's bounds; for an 800 by 600
     * viewport the test point is 400,300. The first page containing it wins. When none does, for
     * example when the content figure has no pages, the document's current page index is returned.
     */
    public int getCenterPageIndex() {
        centerPoint.x = getViewport().getBounds().width / 2;
        centerPoint.y = getViewport().getBounds().height / 2;
        for (final PageView iter : (List<PageView>) (List) getContentFigure().getChildren()) {
            if (iter.getBounds().contains(centerPoint)) {
                return iter.getPageIndex();
            }
        }
        return document.getCurrentPageIndex();
    }

    /**
     * In fit-page mode the zoom level becomes the current page's height factor, and the row is
     * laid out again only when that changes the zoom. In fit-width mode the width factor is
     * applied once per page, guarded by fitWidthPage, with no re-layout. Both modes wrap the
     * change in their transition state.
     */
    void fitCurrentPage() {
        final DocumentViewerData model = getDocumentModel();
        if (model.isFitPage()) {
            model.setTransitionState(TransitionState.DOING_FIT_PAGE);
            final int pageIndex = model.getCurrentPageIndex();
            float factor = model.getPageInfo(pageIndex).getRenderHeight();
            if (model.getZoom() != factor) {
                model.setZoomLevel(factor);
                updateRowLayout(pageIndex);
            }
            model.setTransitionState(TransitionState.NOT_IN_TRANSITION);
        } else if (model.isFitWidth() && fitWidthPage != model.getCurrentPageIndex()) {
            fitWidthPage = model.getCurrentPageIndex();
            model.setTransitionState(TransitionState.DOING_FIT_WIDTH);
            float factor = model.getPageInfo(model.getCurrentPageIndex()).getRenderWidth();
            if (model.getZoom() != factor) {
                model.setZoomLevel(factor);
            }
            model.setTransitionState(TransitionState.NOT_IN_TRANSITION);
        }
	}

	@Override
	public void handleKey(int key) {
        handleScrollKey(key, null);
	}

	/**
	 * Key codes 500 and 501 are handled as mouse wheel steps of 75 pixels aimed at the figure
	 * under the point, and the boolean passed to scrollPane is true for downward scrolls. Arrow
	 * keys scroll their target by 40 pixels, except that up and down step whole pages in fit-page
	 * mode. Home and End navigate to the first and last page.
	 */
	public void handleScrollKey(int key, Point point) {
        // Keys are ignored while legacy mode is on; configureRenderer turns it off at
        // construction.
        if (AppContext.isLegacyMode()) {
            LOGGER.warn("User is currently annotating. Ignoring page scroll.");
            return;
        }
        final boolean fitPage = getDocumentModel().isFitPage();
        switch (key) {
            // Space pages down only in restricted documents; otherwise the case breaks out. The
            // missing break lets it share the page-down branch.
            case SWT.SPACE :
                if (!getDocumentModel().isRestricted()) {
                    break;
                }
            case SWT.PAGE_DOWN :
                LOGGER.info("Page down due to key press.");
                scrollByDirection(Direction.DOWN);
                break;
            case 500 :
                LOGGER.info("Scrolling up due to mouse wheel");
                scrollPane(0, -75, false, point);
                break;
            case 501 :
                LOGGER.info("Scrolling down due to mouse wheel");
                scrollPane(0, 75, true, point);
                break;
            case SWT.ARROW_UP :
                LOGGER.info("Scrolling up due to key press");
                if (fitPage) {
                    scrollByDirection(Direction.UP);
                    break;
                }
                scrollPane(0, -(int)SCROLL_STEP_LARGE, false, null);
                break;
            case SWT.ARROW_DOWN :
                LOGGER.info("Scrolling down due to key press");
                if (fitPage) {
                    scrollByDirection(Direction.DOWN);
                    break;
                }
                scrollPane(0, (int)SCROLL_STEP_LARGE, true, null);
                break;
            case SWT.ARROW_LEFT :
                LOGGER.info("Scrolling left to key press");
                scrollAt(-(int)SCROLL_STEP_LARGE, 0, point);
                break;
            case SWT.ARROW_RIGHT :
                LOGGER.info("Scrolling right due to key press");
                scrollAt((int)SCROLL_STEP_LARGE, 0, point);
                break;
            case SWT.PAGE_UP :
                LOGGER.info("Page up due to key press.");
                scrollByDirection(Direction.UP);
                break;
            case SWT.HOME :
                LOGGER.info("Going to first page due to key press");
                navigateToPage(getDocumentModel().getFirstPage(), getDocumentModel().getCurrentPageIndex());
                break;
            case SWT.END :
                LOGGER.info("Going to last page due to key press");
                navigateToPage(getDocumentModel().getLastPageIndex(), getDocumentModel().getCurrentPageIndex());
                break;
            default :
                break;
        }
	}

	@Override
	public boolean scrollBy(int x, int y) {
        if (!document.isFitPage()) {
            final int index = document.getCurrentPageIndex();
            final PageView view = getPage(index);
            final int toY = view.getLocation().y;
            final int toHeight = view.getSize().height;
            final int fromHeight = getBounds().height;
			if (y < 0 && toY >= 0) return false;
			if (y > 0 && fromHeight >= toY + toHeight) return false;
		}
		return super.scrollBy(x, y);
	}

	/**
	 * Scrolls the figure under the point, and turns a scroll that hits its edge into a page step.
	 * A direction is set only at a boundary: at the scroll minimum while moving up gives UP, and
	 * at the maximum while moving down gives DOWN.
	 */
	public void scrollPane(int horizontal, int vertical, boolean up, Point point) {
        final ViewportControl pane = getPageAt(point);
        if (pane == null) return;
        final ScrollPane sp = pane.getScrollPane();
        final ScrollBar vsb = sp.getVerticalScrollBar();
        Direction direction = null;
        if (vsb.getValue() == vsb.getMinimum() && false == up) {
            direction = Direction.UP;
        } else if (vsb.getValue() + sp.getBounds().height == vsb.getMaximum() && true == up){
            direction = Direction.DOWN;
        }

        // A boundary scroll steps the page only after a pause longer than SCROLL_DEBOUNCE_MS.
        // lastScrollTime is updated on every call, so wheel ticks arriving every 50 ms keep
        // scrolling the pane and change page only once the user pauses.
        long diff = System.currentTimeMillis() - lastScrollTime;
        if (direction == null || diff == 0 || diff <= SCROLL_DEBOUNCE_MS) {
            pane.scrollBy(horizontal, vertical);
        } else {
            scrollByDirection(direction);
            lastScrollTime = 0;
        }
        lastScrollTime = System.currentTimeMillis();
    }

	@Override
	public void handleScroll(int x, int y) {
		scrollTo(x + getScrollX(), y + getScrollY());
	}

    /**
     * Scrolls the figure under the point by the given pixel deltas, or the current page when the
     * point is null.
     */
    private void scrollAt(final int swtX, final int swtY, Point point) {
        getPageAt(point).scrollBy(swtX, swtY);
    }

    @Override
    protected BaseFigure createRenderer() {
        return getDocumentModel().getRendererFigure();
    }

    @Override
	protected int[] getViewerEvents() {
        return new int[] { 477, 475, 476 };
    }

    @Override
    protected int[] getWatchedEvents() {
        // Adds this viewer's codes to those of the base class; 1200 is the code the constructor
        // dispatches.
        return ArrayUtils.addAll(new int[] { 471, 478, 202, 479, 200, 1, 1005, 1021, 498, 1040, 1043, 2060, 2050,
                2051, 2052, 2070, 1200, 1700 },
                super.getWatchedEvents());
    }

    @Override
	protected ViewerDataListener createDataListener() {
        return new ViewerEventHandler(this);
    }

    /**
     * Replaces the content figure's children with the pages around pageIndex and scrolls to that
     * page. Pages in the main window and the outer precache pages are kept. Every other cached
     * page is removed, disposed, has its image load cancelled and is released.
     */
    void rebuildPages(int pageIndex) {
        final List<Integer> keep = new ArrayList<Integer>();
        final IFigure all = getContentFigure();
        // Children are removed through a copy of the list, because removing from the live child
        // list while iterating it would disturb the iteration.
        final Iterator<IFigure> iter = new ArrayList<IFigure>(all.getChildren()).iterator();
        while (iter.hasNext()) {
            all.remove(iter.next());
        }
        ResolutionDisplayer centered = null;
        final List<ResolutionDisplayer> pages = getPagesAround(pageIndex);
        for (final ResolutionDisplayer aview : pages) {
            if (aview.getPageIndex() == pageIndex) {
                centered = aview;
            }
            getContentFigure().add(aview);
            keep.add(aview.getPageIndex());
        }
        // If getPagesAround did not include pageIndex, the page is fetched directly.
        if (centered == null) {
            centered = (ResolutionDisplayer) getPage(pageIndex);
        }
        centered.resetLoader();
        setPagesEnabled(false);
        // Redraw is off while the scroll resets to the origin and performUpdate lays out the new
        // children. This makes the centred page's location valid before scrolling to it.
        setRedraw(false);
        scrollTo(0, 0);
        getContentFigure().getUpdateManager().performUpdate();
        scrollTo(centered.getLocation());
        setRedraw(true);
        // The centred page loads first. Each other page either resets its loader, when it is wider
        // than the client area, or loads its image.
        centered.loadPending(true, true);
        centered.showResolutionDetail();
        for (final ResolutionDisplayer aview : pages) {
            // This skip uses the model's current index rather than pageIndex.
            if (aview.getPageIndex() == document.getCurrentPageIndex()) {
                continue;
            }
            if (aview.isWiderThanClient()) {
                aview.resetLoader();
            } else {
                aview.loadImage(false);
            }
        }
        // Outer precache pages are repainted and loaded without the flags the centred page gets,
        // and are counted as kept.
        final List<ResolutionDisplayer> neighbours = getNeighbourPages(pageIndex);
        for (final ResolutionDisplayer view : neighbours) {
            view.repaintPage();
            view.loadPending(false, false);
            keep.add(view.getPageIndex());
        }
        // Snapshot keys are copied so pages can be removed from the cache while iterating.
        final List<Integer> todelete = new ArrayList<Integer>(getPageSnapshot().keySet());
        for (final Integer pageNum : todelete) {
            if (!keep.contains(pageNum)) {
                final ResolutionDisplayer view = (ResolutionDisplayer) removePage(pageNum);
                view.dispose();
                view.getImageLoader().cancel();
                view.release();
            }
        }
    }

    /**
     * Collects up to two pages before and two after the preload window, clamped to the document.
     * With preload 1, page 5 of 10 gives the window 4 to 6 and returns pages 2, 3, then 8, 7, in
     * that order. For page 0, nothing comes before the window.
     */
    private List<ResolutionDisplayer> getNeighbourPages(int num) {
        final int preload = getPreloadCount();
        final int firstPage = Math.max(0, num - preload);
        final int lastPage = Math.min(document.getPageTotal() - 1, num + preload);

        final int precacheFirst = Math.max(0, firstPage - 2);
        final int precacheLast = Math.min(document.getPageTotal() - 1, lastPage + 2);

        final List<ResolutionDisplayer> neighbours = new ArrayList<ResolutionDisplayer>();
        for (int i = precacheFirst; i < firstPage; ++i) {
            neighbours.add((ResolutionDisplayer) getPage(i));
        }
        for (int i = precacheLast; i > lastPage; --i) {
            neighbours.add((ResolutionDisplayer) getPage(i));
        }
        return neighbours;
    }

    /**
     * Only pages whose underlying page is inactive are refitted; active pages are left as they
     * are.
     */
    void setPagesEnabled(boolean enabled) {
        for (final ResolutionDisplayer iter : (List<ResolutionDisplayer>) (List) getContentFigure().getChildren()) {
            if (!iter.getPage().isActive()) {
                iter.refit(enabled);
            }
        }
    }

    // Scrolls the current page when the point nears its edges, faster the closer it gets.
    void autoScrollAt(Point point) {
        final float zoom = getDocumentModel().getZoom();
        // The margins shrink as zoom grows: at zoom 1 the outer band is 120 pixels and the inner
        // 60, and at zoom 2 they are 60 and 30.
        final double outerMargin = 120.0 / zoom;
        final double innerMargin = 60.0 / zoom;
        final ResolutionDisplayer page = getCenteredX();
        final Rectangle bounds = page.getBounds();
        // The page origin is offset by the page's own scroll values before the comparisons.
        final double left = (double) bounds.x + page.getHorizontalScrollBar().getValue();
        final double top = (double) bounds.y + page.getVerticalScrollBar().getValue();
        final double width = bounds.width;
        final double height = bounds.height;
        double dx = 0.0;
        double dy = 0.0;
        // Left is tested before right and top before bottom, so on a page narrower than twice the
        // outer margin the right or bottom result wins. At zoom 1, a point 20 pixels inside the
        // left edge gives -40, and one 100 pixels inside gives -15.
        if (point.x <= left + outerMargin) {
            dx = -SCROLL_STEP_SMALL;
            if (point.x <= left + innerMargin) {
                dx = -SCROLL_STEP_LARGE;
            }
        }
        if (point.x >= left + width - outerMargin) {
            dx = SCROLL_STEP_SMALL;
            if (point.x >= left + width - innerMargin) {
                dx = SCROLL_STEP_LARGE;
            }
        }
        if (point.y <= top + outerMargin) {
            dy = -SCROLL_STEP_SMALL;
            if (point.y <= top + innerMargin) {
                dy = -SCROLL_STEP_LARGE;
            }
        }
        if (point.y >= top + height - outerMargin) {
            dy = SCROLL_STEP_SMALL;
            if (point.y >= top + height - innerMargin) {
                dy = SCROLL_STEP_LARGE;
            }
        }
        // The scroll is queued on the UI thread with the page and both deltas, even when both
        // deltas are zero.
        SwtUtils.runOnUi(new PointClickTask(this, page, dx, dy), true);
    }

    // Maps the current zoom onto a 1-based zoom level and stores it in the session layout.
    private void syncZoomLevel() {
        final int pageIndex = document.getCurrentPageIndex();
        final float zoom = document.getZoom();
        int level = 0;
        // Only the first two thresholds are compared. Zoom 1.0 fails 0.9 but is below 1.3, giving
        // level 2; zoom 2.0 passes neither and falls through to level 3.
        for (int index = 0; index < ZOOM_LEVELS.length - 1; index++) {
            if (ZOOM_LEVELS[index] > zoom) {
                level = index + 1;
                break;
            }
        }
        if (level == 0) {
            level = ZOOM_LEVELS.length;
        }
        // Only session documents store the level. When it changes, a page group ending at the
        // current page is closed first, then the scale is set and the session cache cleared.
        if (document.isSessionDocument()) {
            final PageLayout layout = document.getSession().getPageLayout();
            if (layout.getZoomLevel() != level) {
                if (document.isPageGroupEnd(pageIndex)) {
                    document.getSession().endPageGroup(pageIndex);
                }
                layout.setScale(level);
                document.getAsSessionDocument().clearCache();
            }
        }
    }

    public void controlMoved(ControlEvent e) {}

    /**
     * If the current page is at the viewport top and has a predecessor, the scroll is set so the
     * page lies one PAGE_GAP below that predecessor's bottom. For example, a previous page at y
     * -1018 and 1000 high gives 0, which matches, so nothing moves. A page not at the top is
     * snapped to it.
     */
    public void snapCurrentPage() {
        final int index = getDocumentModel().getCurrentPageIndex();
        final PageView view = getPage(index);
        if (view != null) {
            if (view.getBounds().y == 0) {
                final PageView prevView = getPage(index - 1);
                if (prevView != null) {
                    final int newY = prevView.getBounds().y + prevView.getBounds().height
                            + getVerticalSpacing();
                    if (newY != view.getBounds().y) {
                        scrollTo(new Point(getScrollX(), newY + getVerticalScrollBar().getValue()), false);
                    }
                }
            } else {
                snapToPage(index);
            }
        }
    }

    /**
     * On resize, the renderer figure takes the client area size and the zoom is recomputed, then
     * the fit-page zoom is checked. Every cached page then gets the new preferred size, and the
     * row is rebuilt around the current page before the offset is saved.
     */
    public void controlResized(ControlEvent e) {
        final org.eclipse.swt.graphics.Rectangle bounds = getClientArea();
        createRenderer().setSize(bounds.width, bounds.height);
        applyFitWidth();
        fitCurrentPage();
        for (final ResolutionDisplayer iter : getPageSnapshot().values()) {
            iter.setPreferredSize(getClientArea().width, getClientArea().height);
        }
        rebuildPages(getDocumentModel().getCurrentPageIndex());
        saveScrollOffset();
    }

    /**
     * In fit-width mode the zoom is the width factor; otherwise it is computed from the client
     * area's x and the model's zoom step. Results above 1000 are replaced by 1.32 before
     * applyZoom. Fit-width then also stores the zoom level inside its transition state.
     */
    void applyFitWidth() {
        float zoom;
        if (getDocumentModel().isFitWidth()) {
            zoom = getDocumentModel().getPageInfo(getDocumentModel().getCurrentPageIndex())
                    .getRenderWidth();
        } else {
            final int scale = getDocumentModel().getZoomStep();
            zoom = ZoomScale.computeZoomScale(getClientArea().x, scale);
        }
        if (zoom > 1000.0f)
            zoom = 1.32f;
        getDocumentModel().applyZoom(zoom);
        if (getDocumentModel().isFitWidth()) {
            getDocumentModel().setTransitionState(TransitionState.DOING_FIT_WIDTH);
            getDocumentModel().setZoomLevel(zoom);
            getDocumentModel().setTransitionState(TransitionState.NOT_IN_TRANSITION);
        }
    }

    @Override
	public KineticDragTracker<PageViewer> createPageFactory() {
        if (pageHelper == null)
            pageHelper = new PanMouseHandler(this);
        return pageHelper;
    }

    @Override
    protected Color getBackgroundColor() {
        return BACKGROUND.getColor();
    }

    private MouseWheelListener createWheelListener() {
        return new ClickHandler(this);
    }

    /**
     * Hides every tooltip on overviewPanel, which the constructor always creates.
     */
    protected void disposeOverview() { overviewPanel.hideAll(); }

    /** The help tooltips shown over the pages. */
    public TooltipLayer getTooltipManager() {
        return overviewPanel;
    }

    /**
     * Subtracts the current page's scroll offset: point 300,500 with offset 0,200 becomes 300,300.
     */
    protected Point toOverlayPoint(Point point) {
        final Point offset = ((ResolutionDisplayer) getPage(getDocumentModel().getCurrentPageIndex())).getScrollOffset();
        return new Point(point.x - offset.x, point.y - offset.y);
    }

    @Override
    protected int getVerticalSpacing() {
        return PAGE_GAP;
    }

    /**
     * Called after layouts, snaps and resizes, so that scrollByDirection works from a bar value
     * taken from a settled layout.
     */
    public void saveScrollOffset() {
        this.scrollOffset = getVerticalScrollBar().getValue();
    }

    /**
     * Animates to the adjacent page in the given direction. The target is the other page's
     * position relative to the current page, plus the saved offset. For example, current page at y
     * 0, next page at y 1018 and scrollOffset 5000 give a target of 6018.
     */
    public void scrollByDirection(Direction direction) {
        final PageView targetPage = getAdjacentPage(direction.isUp());
        final ResolutionDisplayer p = getCenteredX();
        ResolutionDisplayer refreshPage = null;

        // With no adjacent page, no direction, or a pending page that blocks the move, the target
        // is the current page's own position instead. prepareAnnotationScroll is evaluated last,
        // so its pending flag is only set when a target page and a direction exist.
        boolean atTop = targetPage == null || direction.isNone() || prepareAnnotationScroll();
        org.eclipse.swt.graphics.Point target;
        if (atTop) {
           target = new org.eclipse.swt.graphics.Point(p.getLocation().x, p.getLocation().y + getVerticalScrollBar().getValue());
        } else {
            target = new org.eclipse.swt.graphics.Point(targetPage.getLocation().x,
                    targetPage.getLocation().y - p.getLocation().y + scrollOffset);
        }

        // The RefreshTask handed to the animator is told whether the target stayed on the current
        // page.
        scrollAnimator.startIfIdle(target, new RefreshTask(this, atTop));
    }

    /**
     * For openable documents without the speaker lock, a pending page keeps the pending flag set
     * and reports true; every other case reports false.
     */
    private boolean prepareAnnotationScroll() {
        if (getDocumentModel().canOpenDocument() && !getDocumentModel().isSpeakerLocked()) {
            if (getDocumentModel().hasPendingPage()) {
                getDocumentModel().setPendingPage(true);
                return true;
            }
        }
        return false;
    }

    public ViewerController getPageLayout() {
        return pageLayout;
    }

    public ScrollAnimator getScrollAnimator() {
        return scrollAnimator;
    }

    public PanController getTouchHandler() {
        return touchHandler;
    }

    public com.tortaro.anywherepad.resolution.vote.PresenterControl getSelectionTool() {
        return selectionTool;
    }

    /** The vote presenter control over the pages (see getSelectionTool). */
    public com.tortaro.anywherepad.resolution.vote.PresenterControl getPresenter() {
        return getSelectionTool();
    }

    public NoticeController getInfoPanel() {
        return infoPanel;
    }

    /**
     * Null when presenter control was not permitted.
     */
    public AutoHideHintFigure getOverlayState() {
        return overlay == null ? null : overlay.getButton();
    }

    public TimerFigureController getAnnotationLayer() {
        return annotationLayer;
    }

    private void initContextMenu(com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher,
            final DocumentViewerData data) {
        final HelpTooltipController helper = new HelpTooltipController(data, eventDispatcher, getOverlayLayer(), this);
        addDisposeListener(event -> helper.hide());
    }

    private void initOverview(com.tortaro.core.event.dispatch.EventDispatcher eventDispatcher) {
        overviewPanel = new TooltipLayer(eventDispatcher, getOverlayLayer());
        addDisposeListener(event -> overviewPanel.removeFilter());
    }

    /**
     * Bounds of the current page's image loader.
     */
    public Rectangle getCurrentBounds() {
        return getCenteredX().getImageLoader().getBounds();
    }

	public ViewerController getViewerController() {
		return pageLayout;
	}

	/**
	 * True whenever the annotation controller is ready, whatever the point; otherwise true only
	 * when its view contains the point.
	 */
	private boolean isOverAnnotation(org.eclipse.swt.graphics.Point where) {
        return annotationLayer != null &&
                (annotationLayer.isControllerReady() ||
                annotationLayer.getView().containsPoint(where.x, where.y));
    }

	/**
	 * True whenever the vote figure is presenting; otherwise true only when the figure contains
	 * the point.
	 */
	private boolean isOverSelection(org.eclipse.swt.graphics.Point where) {
        return selectionTool != null &&
                (selectionTool.getFigure().isPresenting() ||
                selectionTool.getFigure().containsPoint(where.x, where.y));
    }

	private boolean isOverOverlay(org.eclipse.swt.graphics.Point where) {
        return overlay != null &&
                overlay.containsPoint(where);
    }

	/**
	 * Each check is false when its optional component was not built.
	 */
	boolean isOverInteractive(org.eclipse.swt.graphics.Point where) {
		return isOverOverlay(where) || isOverSelection(where) || isOverAnnotation(where);
	}

	/**
	 * The Draw2D key event takes the draw2d dispatcher field and the current page as its source.
	 */
	public KeyEvent toDrawKeyEvent(org.eclipse.swt.events.KeyEvent keyEvent) {
        return new KeyEvent(eventDispatcher, getCenteredX(), keyEvent);
    }

    /**
     * Key presses and releases go to the current page, not to the page under the pointer.
     */
    @Override
    public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
        getCenteredX().handleKeyPressed(toDrawKeyEvent(e));
    }

    @Override
    public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
        getCenteredX().handleKeyReleased(toDrawKeyEvent(e));
    }

	@Override
	public ResolutionDisplayer create(int index) {
		return createPage(index);
	}

    // ---- Used by overlay/ViewerEventHandler.java and overlay/PageRefreshTask.java
    /** The pinch zoom gesture handler of this viewer (set when touch is set up). */
    private PinchZoomHandler zoomController;

    /** The document layout a queued PageRefreshTask lays out again at the current zoom. */
    com.tortaro.anywherepad.ui.agenda.LayoutContext layoutContext;

    /** The pinch zoom state of this viewer; reset when its pages are recreated. */
    public PinchZoomHandler getZoomController() {
        // Built on demand on screens without touch, so callers always get a handler. On touch
        // screens this is the handler registered with the touch dispatcher.
        if (zoomController == null) {
            zoomController = new PinchZoomHandler(this);
        }
        return zoomController;
    }
}
