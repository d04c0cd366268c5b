/*
 * Shows one document page inside its own scroll pane, stacking layers in a freeform layered pane
 * with StackLayout. The layers are the page image figure centred in the client area, the
 * annotation layer centred the same way, and, for resolution pages or high-resolution pages in
 * private mode, a resolution layer whose VotePanel is stretched over the viewer's client area
 * while the image is hidden. Zoom flows from updateFitScales, which stores fit-width and fit-page
 * scales on the Page, through applyZoom, which picks one by fit mode, to applyScale, which clamps
 * it and hands it to the figure and annotation layer on the UI thread. Image loads go through a
 * ResolutionImageLoader that calls back here for sizes, images and overlays, and reloadImage and
 * showImage share imageLock. Resolution detail requests are raised as logic events from one
 * background thread shared by all displayers.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewEvent;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.link.ViewMode;
import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.ViewportControl;
import com.tortaro.anywherepad.ui.annotation.PrivacyMouseHandler;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.agenda.LayoutElement;
import com.tortaro.anywherepad.ui.pdfcache.PdfPageRenderer;
import com.tortaro.anywherepad.ui.reconnect.ViewerMouseHandler;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.viewer.PageImageFigure;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.ui.theme.Theme;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.pad.page.index.Page;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays a page image. Resolution pages show a {@link ResolutionFigure} on a separate
 * layer instead.
 */
public class ResolutionDisplayer extends PageView implements ViewportControl {
    /**
     * Package visible so that the image loader logs through it.
     */
    static final Logger LOG = LoggerFactory.getLogger(ResolutionDisplayer.class);
    /**
     * Static, so every displayer's detail requests run one at a time, in submission order, on the
     * same named thread.
     */
    private static final ExecutorService detailExecutor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("resolution displayer"));
    private PrivacyMouseHandler pageController;
    private final ViewerMouseHandler mouseHandler;
    private PageImageFigure imageFigure;
    /**
     * Keeps a back reference to this displayer. Fields with initialisers here are assigned only
     * after the PageView constructor returns, so code run from that constructor sees their default
     * values.
     */
    private ResolutionImageLoader imageLoader = new ResolutionImageLoader(this);
    private boolean annotationMode = false;
    private Point pendingScroll = null;
    /**
     * Read once at construction; updateFitScales uses it to leave the render width alone on
     * resolution pages, unlike the live isResolution checks elsewhere.
     */
    private final boolean resolutionPage = getPage().isResolution();
    private LayeredPane layeredPane;
    private RenderChain overlayRenderer;
    private VotePanel resolutionFigure;
    private Layer resolutionLayer;
    protected static final String RESOLUTION_LAYER_KEY = "layer_resolution_key";
    /**
     * Set by the first showResolutionDetail for a figure and cleared by createResolutionLayer, so
     * each new figure gets one detail request before later calls only refresh it.
     */
    private boolean detailRequested;
    /**
     * The last layout element seen; getLayoutElement compares it by reference to spot a new one on
     * cover pages.
     */
    private LayoutElement lastViewSpec;
    /**
     * Per instance; keeps reloadImage stopping loads from interleaving with showImage installing
     * or disposing an image.
     */
    private final Object imageLock = new Object();
    /**
     * Static, so the compare-and-store in layout is serialised across all displayers, not only
     * within one.
     */
    private static final Object LAYOUT_LOCK = new Object();
    /**
     * A copy of the image figure bounds from the last layout that changed them; null until the
     * first layout.
     */
    private volatile Rectangle lastLayoutBounds = null;

    public ResolutionDisplayer(AbstractPageViewer<?> panel, DocumentViewerData viewerData, EventDispatcher document,
            int pageIndex, ViewerController input, AnnotationRenderer options) {
        super(panel, viewerData, document, pageIndex, options);
        // Scroll bars are never shown, but scrolling still reads and sets their values (scrollBy,
        // getScrollOffset).
        setScrollBarVisibility(ScrollPane.NEVER);
        getPage().markUnloaded();
        refreshPageData();
        pageController = new PrivacyMouseHandler(document, input, this);
        // The page's mouse handler, made by the page as SidePageView makes its PageMouseListener: it takes the page's
        // moves as a listener and its presses, releases, double clicks and drags through handleMouse*, passes them to
        // the presenter and follows the page's links.
        mouseHandler = new ViewerMouseHandler(this);
        addMouseMotionListener(mouseHandler);
        addKeyListener(input.getKeyListener());
    }

    @Override
    public void initView() {
        // StackLayout gives every layer the pane's full client area, so each layer covers the same
        // area and the locators inside it decide where figures go.
        setViewport(new FreeformViewport());
        layeredPane = new FreeformLayeredPane();
        layeredPane.setLayoutManager(new StackLayout());
        setContents(layeredPane);
    }

    @Override
    public void addLayer(Layer layer, Object constraint) {
        // layeredPane exists only after initView, so layers can be added only once it has run;
        // createResolutionLayer passes RESOLUTION_LAYER_KEY as the constraint.
        layeredPane.add(layer, constraint);
    }

    @Override
    protected void setupLayers(AnnotationRenderer options) {
        // The image layer is added before the superclass sets up its layers, so it is the pane's
        // first child and any layer added afterwards paints over it.
        createImageFigure();
        super.setupLayers(options);
    }

    protected void createImageFigure() {
        imageFigure = new PageImageFigure(AppContext.getTheme() == Theme.LIGHT);
        // && binds tighter than ||, so the image is hidden for resolution pages, or for high-res
        // pages in private mode. The same test decides onPageDataLoaded, showResolutionDetail and
        // the loader's buildTask.
        if (getPage().isResolution() || shouldUseHighRes() && getDocumentViewer().isPrivateMode()) {
            imageFigure.setImageVisible(false);
            imageFigure.clearImage();
        }
        Layer layer = new FreeformLayer();
        layer.setLayoutManager(new DelegatingLayout());
        layeredPane.add(layer);
        layer.add(imageFigure, centeringLocator());
    }

    /** Centres the figure in the client area where the client area is larger. */
    private Locator centeringLocator() {
        // The figure keeps its preferred size and is only moved: a 600x900 figure in an 800x600
        // client area is placed at x 100, y 0, and overflows downwards for scrolling.
        return figure -> {
            Dimension preferredSize = figure.getPreferredSize();
            Dimension size = getClientArea().getSize();
            int x = 0;
            int y = 0;
            int width = preferredSize.width;
            int height = preferredSize.height;
            if (size.width > preferredSize.width) {
                x = (size.width - preferredSize.width) / 2;
            }
            if (size.height > preferredSize.height) {
                y = (size.height - preferredSize.height) / 2;
            }
            figure.setBounds(new Rectangle(x, y, width, height));
        };
    }

    @Override
    protected void createLayers(AnnotationRenderer options) {
        // Uses the same centring locator so the annotations sit over the image; layout later
        // copies the image figure bounds onto this layer whenever they change.
        setAnnotationLayer(new com.tortaro.anywherepad.ui.annotation.AnnotationLayeredPane(this, options));
        Layer layer = new FreeformLayer();
        layer.setLayoutManager(new DelegatingLayout());
        layeredPane.add(layer);
        layer.add(getAnnotationLayer(), centeringLocator());
    }

    /**
     * Stops and cancels loads and clears previewing, but starts no new load; callers follow with
     * loadImage or loadPending.
     */
    public void reloadImage() {
        synchronized (imageLock) {
            imageFigure.stopLoading();
            imageLoader.setPreviewing(false);
            imageLoader.cancelTasks();
        }
    }

    @Override
    public void showImage(Image image) {
        // Holding imageLock keeps this from interleaving with reloadImage; an image that arrives
        // after disposal is disposed here, since the view no longer holds it.
        synchronized (imageLock) {
            imageFigure.stopLoading();
            if (isDisposed()) {
                image.dispose();
            } else {
                imageFigure.setImage(image);
            }
        }
    }

    public Image getDisplayImage() {
        return imageFigure.getImage();
    }

    @Override
    protected int[] getImageEvents() {
        return ArrayUtils.addAll(new int[]{1030}, super.getImageEvents());
    }

    @Override
    public void repaintPage() {
        imageFigure.repaint();
    }

    public boolean isWiderThanView() {
        // Compares the figure's laid-out width, not its preferred width, with the client width.
        return getImageBounds().width > getClientArea().width;
    }

    public void showResolutionDetail() {
        // Only resolution pages and private-mode high-res pages have detail; the layer is created
        // on demand if onPageDataLoaded has not made one.
        if (getPage().isResolution() || shouldUseHighRes() && getDocumentViewer().isPrivateMode()) {
            if (resolutionFigure == null) {
                createResolutionLayer();
            }
            // The first call per figure raises the detail event on detailExecutor, which keeps the
            // caller's thread free; later calls only refresh the existing figure on the UI thread.
            if (!detailRequested) {
                detailRequested = true;
                ResolutionViewEvent request = new ResolutionViewEvent(getResolutionTitle());
                request.setWindow(this);
                detailExecutor.submit(() -> {
                    Application.raiseSyncEvent(Events.newLogicEvent(VotingEvent.DISPLAY_RESOLUTION_DETAIL,
                            request, null).build());
                });
            } else {
                SwtUtils.runOnUi(getResolutionFigure()::refresh, true);
            }
        }
    }

    private void applyFitMode() {
        // Does nothing when neither fit mode is set.
        if (getDocumentViewer().isFitPage()) {
            fitToPage();
        } else if (getDocumentViewer().isFitWidth()) {
            fitToWidth();
        }
    }

    public void refitAndLoad() {
        refit(true);
    }

    public void refit(boolean load) {
        // Fit scales are recomputed before zooming. The current page loads a complete image when
        // asked; another page that is wider than the view while previewing has its loads stopped
        // and gets a pending load instead.
        updateFitScales();
        applyZoom();
        if (isCurrentPage()) {
            if (load) {
                imageLoader.loadImage(true);
            }
        } else if (isWiderThanView() && imageLoader.previewing) {
            reloadImage();
            loadPending(false, false);
        }
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // Relative to the current scroll bar values: at 100, 50, a call with 10, -20 scrolls to
        // 110, 30.
        scrollTo(new Point(dx + getHorizontalScrollBar().getValue(), dy + getVerticalScrollBar().getValue()));
    }

    @Override
    public boolean isFitWidth() {
        RangeModel verticalRangeModel = getViewport().getVerticalRangeModel();
        // Unlike the viewer data's isFitWidth, which zoom uses, this reports whether the vertical
        // range is scrolled to its end.
        return verticalRangeModel.getExtent() + verticalRangeModel.getValue() == verticalRangeModel.getMaximum();
    }

    @Override
    public boolean isFitPage() {
        RangeModel verticalRangeModel = getViewport().getVerticalRangeModel();
        // Reports whether the vertical range is at its start; when the content fits the view, both
        // this and isFitWidth are true.
        return verticalRangeModel.getValue() == verticalRangeModel.getMinimum();
    }

    public Point getScrollOffset() {
        // Negated scroll bar values give the offset from view to content: scrolled to 30, 200
        // gives -30, -200.
        return new Point(-getHorizontalScrollBar().getValue(), -getVerticalScrollBar().getValue());
    }

    @Override
    protected int getPageWidth() {
        // The figure's preferred size is what the image loader requests and what
        // renderImageWithOverlays renders at.
        return imageFigure.getPreferredSize().width;
    }

    @Override
    protected int getPageHeight() {
        return imageFigure.getPreferredSize().height;
    }

    public org.eclipse.swt.graphics.Rectangle getImageBounds() {
        // Copies the laid-out bounds that centeringLocator set into an SWT rectangle.
        Rectangle bounds = imageFigure.getBounds();
        return new org.eclipse.swt.graphics.Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /** The page figure this displayer centres in its view (StatusPopup places the review status menu by its bounds). */
    public PageImageFigure getTarget() {
        return imageFigure;
    }

    @Override
    public ViewMode getViewMode() {
        return ViewMode.MAIN;
    }

    public PrivacyMouseHandler getPageController() {
        return pageController;
    }

    /**
     * The page's presenter: ViewerMouseHandler hands it the page's mouse events in content coordinates, and it
     * passes them on to the annotation tools.
     */
    public PrivacyMouseHandler getPresenter() {
        // Returns the same object as getPageController.
        return pageController;
    }

    /**
     * The viewer's forwarders (and a vote option's ClickCursorListener) hand the page its presses, releases, double
     * clicks and drags here; they go to the page's mouse handler only. (Draw2D's own handleMouse* would also hand them
     * to the page's pan listener from PageView.register, whose press reaches PageViewer.getPageAt and fails on a page
     * without a resolution layer.)
     */
    public void handleMousePressed(MouseEvent me) {
        mouseHandler.mousePressed(me);
    }

    public void handleMouseReleased(MouseEvent me) {
        mouseHandler.mouseReleased(me);
    }

    public void handleMouseDoubleClicked(MouseEvent me) {
        mouseHandler.mouseDoubleClicked(me);
    }

    public void handleMouseDragged(MouseEvent me) {
        mouseHandler.mouseDragged(me);
    }

    public boolean shouldUseHighRes() {
        // Needs both the viewer's high-resolution mode and this page's high-resolution flag.
        return getDocumentViewer().isHighResolutionMode() && getDocumentViewer().isHighResolutionPage(getPageIndex());
    }

    public boolean isLowRes() {
        return false;
    }

    @Override
    protected void onPageDataLoaded() {
        // Page and annotation base sizes are set from the page data before either branch runs.
        imageFigure.setPageSize(getPage().getWidth(), getPage().getHeight());
        getAnnotationLayer().setBaseSize(getPage().getWidth(), getPage().getHeight());
        // Image pages get their fit scales and zoom on the UI thread, show the image, and drop any
        // resolution figure without releasing it.
        if (!getPage().isResolution() && (!shouldUseHighRes() || !getDocumentViewer().isPrivateMode())) {
            SwtUtils.runOnUi(() -> {
                updateFitScales();
                applyZoom();
            }, false);
            imageFigure.setImageVisible(true);
            removeResolutionFigure(false);
        } else {
            imageFigure.setImageVisible(false);
            imageFigure.clearImage();
            // A figure whose view id still matches the current title is kept; otherwise the old
            // figure is released, its layer detached and a fresh layer built.
            if (resolutionFigure == null || !getResolutionTitle().equals(resolutionFigure.getViewId())) {
                removeResolutionFigure(true);
                if (resolutionLayer != null && resolutionLayer.getParent() != null) {
                    resolutionLayer.getParent().remove(resolutionLayer);
                }
                createResolutionLayer();
            }
        }
    }

    protected void createResolutionLayer() {
        // Reset so the new figure gets its own detail request from showResolutionDetail.
        detailRequested = false;
        resolutionFigure = new VotePanel(getResolutionTitle(), this);
        resolutionLayer = new FreeformLayer();
        resolutionLayer.setLayoutManager(new DelegatingLayout());
        addLayer(resolutionLayer, RESOLUTION_LAYER_KEY);
        Locator locator = fullViewLocator();
        // With a backdrop, the backdrop is added first and paints under the figure; without one,
        // the figure paints its own opaque theme background. Both use the same locator.
        if (getDocumentViewer().isBackdropEnabled()) {
            resolutionLayer.add(new ResolutionBackdrop(this), locator);
        } else {
            resolutionFigure.setOpaque(true);
            resolutionFigure.setBackgroundColor(com.tortaro.anywherepad.config.Theme.viewerResolutionPageBgColor.getColor());
        }
        resolutionLayer.add(resolutionFigure, locator);
    }

    /** Stretches the figure over the whole client area of the canvas. */
    private Locator fullViewLocator() {
        return figure -> {
            // Uses the viewer canvas's client area, not this pane's, placed at the origin. Only
            // the current page and its immediate neighbours pass the new rectangle on to the
            // VotePanel, e.g. pages 4, 5 and 6 when page 5 is current.
            org.eclipse.swt.graphics.Rectangle clientArea = getViewer().getClientArea();
            int x = 0;
            int y = 0;
            int width = clientArea.width;
            int height = clientArea.height;
            Rectangle rectangle = new Rectangle(x, y, width, height);
            figure.setBounds(rectangle);
            if (figure instanceof VotePanel) {
                VotePanel resolution = (VotePanel) figure;
                int distance = Math.abs(getPageIndex() - getDocumentViewer().getCurrentPageIndex());
                if (isCurrentPage() || distance == 1) {
                    resolution.updateBounds(rectangle, false);
                }
            }
        };
    }

    public String getResolutionTitle() {
        // String.replace removes every occurrence of the prefix; a page type without it is
        // returned unchanged.
        return getPage().getPageType().replace("RESOLUTION" + AppConstants.HYPHEN_TOKEN, "");
    }

    /**
     * Synchronized on this displayer. The width scale becomes the page's render width (skipped on
     * resolution pages) and the page-fit scale its render height, which applyScale also treats as
     * the minimum scale.
     */
    private synchronized void updateFitScales() {
        DocumentViewerData viewerData = getDocumentViewer();
        boolean fitPage = viewerData.isFitPage();
        boolean fitWidth = viewerData.isFitWidth();
        Page page = getPage();
        int width = page.getWidth();
        int height = page.getHeight();
        float widthScale = widthFitScale(width);
        float pageScale = pageFitScale(width, height);
        if (!resolutionPage) {
            page.setRenderWidth(widthScale);
        }
        page.setRenderHeight(pageScale);
        // In a fit mode the zoom is applied, and only the current page pushes its fit scale to the
        // viewer's zoom level.
        if (fitPage || fitWidth) {
            applyZoom();
            if (viewerData.getCurrentPageIndex() == getPageIndex()) {
                viewerData.setZoomLevel(fitPage ? pageScale : widthScale);
            }
        }
    }

    protected void applyZoom() {
        Page page = getPage();
        boolean fitPage = getDocumentViewer().isFitPage();
        boolean fitWidth = getDocumentViewer().isFitWidth();
        float scale;
        // Fit page wins over fit width; with neither set, getBaseScale supplies the scale.
        if (fitPage) {
            scale = page.getRenderHeight();
        } else if (fitWidth) {
            scale = page.getRenderWidth();
        } else {
            scale = getBaseScale();
        }
        applyScale(page, scale);
    }

    private void applyScale(Page page, float scale) {
        int width = page.getWidth();
        int height = page.getHeight();
        float minScale = page.getRenderHeight();
        float maxScale = page.getMaxScale();
        // Clamped to between the render height and the max scale, with the minimum winning when
        // the two cross. With bounds 0.4 and 3, a scale of 5 becomes 3 and 0.2 becomes 0.4; with
        // bounds 2 and 1.5, every scale ends at 2.
        if (scale < minScale) {
            scale = minScale;
        } else if (scale > maxScale) {
            if (minScale > maxScale) {
                scale = minScale;
            } else {
                scale = maxScale;
            }
        }
        int scaledWidth = (int) (scale * width);
        int scaledHeight = (int) (scale * height);
        // The scaled size is bounded by PdfPageRenderer.defaultSize; a non-null result replaces it
        // before the comparison.
        Dimension limitedSize = SwtUiUtils.computeFitDimension(scaledWidth, scaledHeight, PdfPageRenderer.defaultSize);
        if (limitedSize != null) {
            scaledWidth = limitedSize.width;
            scaledHeight = limitedSize.height;
        }
        Dimension size = getSize();
        // Nothing changes when this displayer's own size already equals the bounded size;
        // updateScale applies the clamped scale itself, not the bounded size.
        if (size.width == scaledWidth && size.height == scaledHeight) {
            return;
        }
        updateScale(scale);
    }

    private void updateScale(float scale) {
        // The figure and the annotation layer get the same scale together on the UI thread, so the
        // annotations stay aligned with the image.
        SwtUtils.runOnUi(() -> {
            imageFigure.setScale(scale);
            getAnnotationLayer().setZoom(scale);
        }, false);
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        // A scroll set through setPendingScroll is applied once, after the content has painted,
        // and then cleared; the viewer is told about every paint.
        if (pendingScroll != null) {
            scrollTo(pendingScroll);
            pendingScroll = null;
        }
        getDocumentViewer().onPagePainted();
    }

    @Override
    protected void onLayout() {
        layout();
    }

    @Override
    protected void layout() {
        super.layout();
        Rectangle bounds = imageFigure.getBounds();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Current Bounds: " + bounds + " Last Layout Bounds: " + lastLayoutBounds);
        }
        boolean changed = false;
        synchronized (LAYOUT_LOCK) {
            // The stored copy matters because Draw2D's getBounds returns the figure's own
            // rectangle, which later layouts may change in place.
            if (lastLayoutBounds == null || !lastLayoutBounds.equals(bounds)) {
                lastLayoutBounds = bounds.getCopy();
                changed = true;
            }
        }
        if (changed) {
            // Only a change pushes the bounds to the annotation layer, and that happens outside
            // the lock.
            getAnnotationLayer().applyBounds(imageFigure.getBounds());
        }
    }

    private void fitToPage() {
        Page page = getPage();
        // Both fit methods use the scales stored by updateFitScales, so it must have run first.
        applyScale(page, page.getRenderHeight());
    }

    private void fitToWidth() {
        Page page = getPage();
        applyScale(page, page.getRenderWidth());
    }

    private float pageFitScale(int width, int height) {
        org.eclipse.swt.graphics.Rectangle clientArea = getViewer().getClientArea();
        float widthScale = (float) clientArea.width / width;
        // Picks the smaller fit: a client area of 800x600 and a page of 1000x1500 give a width
        // scale of 0.8, which makes the page 1200 high, more than 600, so 600/1500 = 0.4 is used.
        return widthScale * height < clientArea.height ? widthScale : (float) clientArea.height / height;
    }

    private float widthFitScale(int width) {
        // Client width over page width, e.g. 800 over 1000 gives 0.8.
        return (float) getViewer().getClientArea().width / width;
    }

    @Override
    protected LayoutElement getLayoutElement() {
        // The first call only stores the element. Later, a cover page whose element is a different
        // object stores it and reloads, so its image is rendered again; other pages never reload
        // here.
        if (lastViewSpec == null) {
            lastViewSpec = super.getLayoutElement();
            return lastViewSpec;
        }
        LayoutElement viewSpec = super.getLayoutElement();
        if (getPage().isCover() && lastViewSpec != viewSpec) {
            lastViewSpec = viewSpec;
            reload();
        }
        return viewSpec;
    }

    /** The layout element of this page, as the image loader renders cover pages from it. */
    public LayoutElement getViewSpec() {
        return getLayoutElement();
    }

    public List<SearchHit> getViewElements() {
        // These are the rows of the current layout element; fetching it can reload a cover page on
        // the way.
        return getViewSpec().getRows();
    }

    @Override
    public void dispose() {
        // Loads are stopped, the image cleared and the resolution figure released while the view
        // is still intact; the superclass disposes it last.
        reloadImage();
        imageFigure.clearImage();
        removeResolutionFigure(true);
        super.dispose();
    }

    public void cancelLoading() {
        // Unlike reloadImage, this neither stops the figure's loading state nor clears previewing,
        // and it takes no lock.
        imageLoader.cancelTasks();
    }

    /** The loader of this page's image. */
    public ResolutionImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Stops the image loads and resets the loader (see reloadImage). */
    public void resetLoader() {
        reloadImage();
    }

    /** The page image is wider than the client area (see isWiderThanView). */
    public boolean isWiderThanClient() {
        return isWiderThanView();
    }

    /** Takes the page off the viewer's listeners (see unregister). */
    public void release() {
        unregister();
    }

    public boolean isAnnotationMode() {
        return annotationMode;
    }

    public void setAnnotationMode(boolean annotationMode) {
        this.annotationMode = annotationMode;
    }

    public Image renderImageWithOverlays() {
        // Renders at the figure's preferred size and passes the result through the overlay chain.
        return addOverlays(getPageImage(getPageWidth(), getPageHeight()));
    }

    /** The page's current image, with its overlays (renderImageWithOverlays). */
    public Image renderCurrentImage() {
        return renderImageWithOverlays();
    }

    private Image addOverlays(Image image) {
        return getOverlayRenderer().renderImage(image);
    }

    private RenderChain getOverlayRenderer() {
        // Created on first use and reused for every later render.
        if (overlayRenderer == null) {
            overlayRenderer = createRenderChain();
        }
        return overlayRenderer;
    }

    public void reload() {
        // requestLoad asks for a complete image; resolution pages then get their detail shown or
        // refreshed.
        imageLoader.requestLoad();
        showResolutionDetail();
    }

    /**
     * Refreshes the page after a fit-mode change or a new agenda (ViewerEventHandler): the page takes its scale for the
     * current fit mode anew, as every other row does, and its image and resolution detail are loaded again.
     */
    public void refresh() {
        refit(false);
        reload();
    }

    public void loadPending(boolean crop, boolean reload) {
        // Goes through the loader's static accessor because the loader's loadPending is private.
        ResolutionImageLoader.requestPending(imageLoader, crop, reload);
    }

    public void loadImage(boolean complete) {
        imageLoader.loadImage(complete);
    }

    public Point getPendingScroll() {
        return pendingScroll;
    }

    public void setPendingScroll(Point pendingScroll) {
        this.pendingScroll = pendingScroll;
    }

    @Override
    public ScrollPane getScrollPane() {
        // The displayer is its own scroll pane.
        return this;
    }

    public VotePanel getResolutionFigure() {
        return resolutionFigure;
    }

    /**
     * The page's resolution layer: the displayer itself, which holds the layer of the resolution
     * figure (RESOLUTION_LAYER_KEY). ViewerEventHandler runs repaintPage, getViewSpec and getRowIndex
     * on it; PageViewer.getPageAt looks up the figure under a point in it.
     */
    public ResolutionDisplayer getResolutionLayer() {
        return this;
    }

    /** The row of the viewer this page is shown in: the viewer lists one page per row. */
    public int getRowIndex() {
        return getPageIndex();
    }

    private void removeResolutionFigure(boolean release) {
        // The figure is released only when asked, but it is detached and forgotten either way; its
        // layer stays in the pane.
        if (resolutionFigure != null) {
            if (release) {
                resolutionFigure.release();
            }
            if (resolutionFigure.getParent() != null) {
                resolutionFigure.getParent().remove(resolutionFigure);
            }
            resolutionFigure = null;
        }
    }

    /** Gives the other classes of this package access to the fit mode handling. */
    static void refitPage(ResolutionDisplayer displayer) {
        displayer.applyFitMode();
    }

    /** The page's zoom is set again from the fit mode (viewer data change 1030), as refitPage. */
    static void refreshZoom(ResolutionDisplayer displayer) {
        refitPage(displayer);
    }

    /** Gives the other classes of this package access to the overlay rendering. */
    static Image applyOverlays(ResolutionDisplayer displayer, Image image) {
        return displayer.addOverlays(image);
    }

	// ---- Used by overlay/PinchZoomHandler.java, overlay/ShellDeactivationListener.java,
	// ui/resize/HitTester.java
	/** The helper that turns this page's input off and on around gestures and converts points to it. */
	public PageHelper getHelper() {
		// A new helper is made on every call.
		return new PageHelper(this);
	}

	/** The viewer data of the document this page belongs to (the resolution panels' current user's view). */
	public DocumentViewerData getUser() {
		return getDocumentViewer();
	}
}
