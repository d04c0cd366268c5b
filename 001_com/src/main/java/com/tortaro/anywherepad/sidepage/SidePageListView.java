package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.kinetic.KineticDragTracker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.link.NewViewerScreen;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.pad.figure.BaseFigure;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.ui.theme.resource.ColorResource;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A Vertical list of thumbnails of the document pages
 *
 */
public class SidePageListView extends AbstractPageViewer {

    /** The background colour of the listview. */
    public static final ColorResource highlightColor = Theme.viewerSideCompBgColor;
    

    /**
     * The vertical gap between thumbnails, returned by getVerticalSpacing.
     */
    private static final int PAGE_GAP = 10;
    /** Generic property change identifier mainly for value changes */
    protected static final String PROPERTY_VALUE = "value";

    /** Drag handler of the list. */
    private KineticDragTracker<SidePageListView> mouseHandler;

    private final AnnotationRenderer pageStyle;

    /**
     * Default constructor. Mostly delegates data to <code>super</code>
     * 
     * @param parent
     * @param model
     *            propagates model data to {@link PageView}s
     * @param renderer
     *            receives the events of this list
     * @param viewer
     * @param theStyle
     *            passed on to the created {@link PageView}s
     */
    public SidePageListView(Composite parent, DocumentViewerData model, EventDispatcher renderer, NewViewerScreen viewer, AnnotationRenderer theStyle) {
        super(parent, SWT.VERTICAL, model, renderer, viewer);
        this.pageStyle = theStyle;
        // Builds the first window of pages around page 0 before listeners are attached and before
        // the first refresh.
        updateRowLayout(0);
        layoutPage(renderer, createDataListener());
        getScrollPane().setScrollBarVisibility(0);
        getVerticalScrollBar().addPropertyChangeListener(createKeyListener());
        addMouseWheelListener(createZoomKeyListener());
        // Creating the tracker here fixes the instance that createPageFactory returns later,
        // including to PageMouseListener.
        createPageFactory().setTarget(getContentFigure());
        refresh();

    }// SidePageListView

    /**
     * Resolution pages, and pages with data while the document is in private mode, get
     * VotingPageView. Every other page gets SidePageView.
     */
    public SidePageView createPageFigure(int page) {
        final SidePageView pageFigure;

        final boolean resolutionPage = document.getPageInfo(page).isResolution();
        final boolean publicPage = document.hasDocumentData() && document.hasPageData(page) && document.isPrivateMode();
        final boolean resolutionDocumentPage = resolutionPage || publicPage;

        if (resolutionDocumentPage) {
            pageFigure = new VotingPageView(this, document, renderer, page, pageStyle);
        } else {
            pageFigure = new SidePageView(this, document, renderer, page, pageStyle);
        }
        return pageFigure;
    }

    /**
     * Creates the listener that forwards changes of the vertical scroll value to the renderer.
     * 
     * @return the listener
     */
    private PropertyChangeListener createKeyListener() {
        return new ScrollValueListener(this);
    }

    @Override
    public int getPreloadCount() {
        return 5;
    }

    @Override
    protected void updateRowLayout(final int pageno) {
        // Rebuilds the visible window around pageno, then shifts the scroll so the selected page
        // keeps its place on screen. Its old bounds are copied first because layout changes them.
        SidePageView selectedPage = (SidePageView) getPage(pageno);

        Rectangle layoutBounds = selectedPage.getBounds().getCopy();

        // remove all figures, then add the pages around the selected one
        IFigure content = getContentFigure();
        // Copied first, since removing children while iterating the live list would fail.
        List<IFigure> oldChildren = new ArrayList<IFigure>(content.getChildren());
        for (IFigure child : oldChildren) {
            content.remove(child);
        }

        List<SidePageView> newChildren = getPagesAround(pageno);
        for (SidePageView page : newChildren) {
            addPage(page);
        }

        // Pages kept in the new window are only re-added. The others are removed, disposed and
        // unregistered.
        for (Object o : oldChildren) {
            if (!newChildren.contains(o)) {
                SidePageView removed = (SidePageView) o;
                removePage(removed.getPageIndex());
                removed.dispose();
                removed.unregister();
            }
        }

        // set the scroll location
        // calculate the new location of the old content
        this.setRedraw(false);
        //FORCE UPDATE OF THE FIGURE BOUNDS USING THE LAYOUT MANAGER
        getContentFigure().getUpdateManager().performUpdate();
        // Layout has just been forced, so the selected page's bounds reflect the new children. If
        // the page moved up 300 px, the scroll location moves up 300 px too.
        Point scrollLoc = getScrollPane().getViewport().getViewLocation().getCopy();
        int yDiff = (layoutBounds.y - selectedPage.getBounds().y);
        scrollLoc.y -= yDiff;
        scrollTo(scrollLoc);
        
        //FORCE UPDATE OF THE FIGURE BOUNDS USING THE LAYOUT MANAGER
        getContentFigure().getUpdateManager().performUpdate();
        //EnsureVisible
        Rectangle b = selectedPage.getBounds();
        Rectangle visible = new Rectangle(0,  getVerticalScrollBar().getValue(),
                getViewport().getBounds().width, getViewport().getBounds().height);
        // If the page is still outside the viewport, it is scrolled to the top.
        if(b.y < 0 || b.y + b.height > visible.height){
            scrollTo(new Point(0,  b.y + getVerticalScrollBar().getValue()));
        }
        // The scroll changes above happen with redraw off, which ScrollValueListener ignores. This
        // reports the final value once, before redraw is turned back on.
        this.dispatchScrollEvent();
        this.setRedraw(true);
    }// updateRowLayout

    @Override
    public int getVerticalSpacing() {
        return PAGE_GAP;
    }

    /**
     * If there are more objects that should be rendered, Add them and remove the other ones
     */
    @Override
    protected void scrollTo(Point p, boolean useF)
    {
        // Keeps a sliding window of pages. At the bottom, the next page is appended and the first
        // dropped; at the top, the previous page is prepended and the last dropped.
        Rectangle visible = new Rectangle(0,  getVerticalScrollBar().getValue(),
                getViewport().getBounds().width, getViewport().getBounds().height);
        @SuppressWarnings("unchecked")
        List<SidePageView> children = getContentFigure().getChildren();
        // Requires at least one page in the content figure.
        SidePageView last = children.get(children.size() - 1);
        SidePageView first = children.get(0);
        Point newPoint = p.getCopy();
        if (visible.y + visible.height >= getContentFigure().getBounds().height) {
            // at the bottom: append the next page, drop the first one
            SidePageView add = (SidePageView) getPage(last.getPageIndex() + 1);
            // When there is no next page, the window and the target stay as they are.
            if (add != null) {
                // Moving the target up by the removed page's height keeps the same pages on
                // screen. For example, a 230 px first page turns a target of 500 into 270.
                newPoint.y -= first.getBounds().height;
                getContentFigure().remove(first);
                addPage(add);
            }
        } else if (visible.y <= 0) {
            // at the top: prepend the previous page, drop the last one
            SidePageView add = (SidePageView) getPage(first.getPageIndex() - 1);
            if (add != null) {
                // Prepending pushes the content down, so the target moves down by the dropped
                // page's height.
                newPoint.y += last.getBounds().height;
                getContentFigure().remove(last);
                addPageAt(add, 0);
            }
        }
        super.scrollTo(newPoint, useF);
    }// scrollTo(Point y, boolean useF)

    private void addPage(SidePageView add) {
        addPageAt(add, -1);
    }

    private void addPageAt(SidePageView won, int index) {
        // An index of -1 appends at the end.
        getContentFigure().add(won, new GridData(SWT.CENTER, SWT.NONE, true, false), index);
    }

    /**
     * Probes at the horizontal centre of the viewport, starting at the chosen edge; returns null
     * if no page is found.
     */
    public SidePageView findPageAtEdge(boolean compTop) {
        Point point = new Point();
        point.x = getViewport().getBounds().width / 2;
        if (compTop) {
            point.y = 0;
        } else {
            point.y = getViewport().getBounds().height;
        }

        SidePageView result = null;
        // probe in steps of 10 pixels until a page is found
        while (result == null && point.y >= 0 && point.y <= getViewport().getBounds().height) {

            IFigure figure = getContentFigure().findFigureAt(point);
            if (figure != null) {
                result = findPageAncestor(figure);
            }

            point.y += compTop ? 10 : -10;
        }
        return result;
    }

    /**
     * Walks up the parent chain and returns null when no SidePageView encloses the figure. The
     * figure itself must not be null.
     */
    public SidePageView findPageAncestor(IFigure figure) {
        if (figure instanceof SidePageView) {
            return (SidePageView) figure;
        } else if (figure.getParent() == null) {
            return null;
        } else {
            return findPageAncestor(figure.getParent());
        }
    }

    @Override
    protected int[] getViewerEvents() {
        return new int[] {497, 495, 496};
    }

    @Override
    public KineticDragTracker<SidePageListView> createPageFactory() {
        // Created once and reused. The constructor's call creates it, and PageMouseListener
        // reaches the same instance.
        if (this.mouseHandler == null) {
            this.mouseHandler = new DragCursorListener(this);
        }
        return this.mouseHandler;
    }

    @Override
    protected BaseFigure createRenderer() {
        return getDocumentModel().getLayoutFigure();
    }

    @Override
    protected Color getBackgroundColor() {
        return highlightColor.getColor();
    }

    public void handleKey(int traverseType) {
        switch (traverseType) {
            // 500 and 501 are the wheel codes sent by ScrollWheelListener
            case 500:
                // Each wheel notch scrolls 35 pixels.
                handleScroll(0, -35);
                break;
            case 501:
                handleScroll(0, 35);
                break;
            case SWT.ARROW_UP:
            case SWT.ARROW_DOWN:
                // Arrow keys go to the main viewer as a KeyDown event. The recordable viewer is
                // used in recording mode, and nothing happens when no viewer is open.
                NewViewerPanel viewer = getDocumentModel().isRecordingMode() ? SwtUtils.getRecordableViewer() : SwtUtils.getCurrentViewer();
                if (viewer != null) {
                    PageViewer pageViewer = viewer.getPageView().getMainViewerController();
                    Event event = new Event();
                    event.keyCode = traverseType;
                    pageViewer.notifyListeners(SWT.KeyDown, event);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleScroll(int dx, int dy) {
        // dx and dy are relative to the current scroll position.
        scrollTo(dx + getScrollX(), dy + getScrollY());
    }

    // ------------------------------------------------------- private helping methods
    private MouseWheelListener createZoomKeyListener() {
        return new ScrollWheelListener(this);
    }// createZoomKeyListener

    /**
     * Notifies the renderer of the current scroll position
     */
    private void dispatchScrollEvent() {
        // The value is read now, so the event carries it even if the scroll moves before the UI
        // thread runs. The old and new values are the same.
        int vVal = getVerticalScrollBar().getValue();
        // dispatch the event inside the UI thread
        SwtUtils.runOnUi((Runnable) () -> renderer.dispatchDataChange(new CodedEvent(SidePageListView.this, 1025, Integer.valueOf(vVal), Integer.valueOf(vVal))), true);
    }// dispatchScrollEvent

    @Override
    public PageView create(int page) {
        return createPageFigure(page);
    }

}// SidePageListView
