package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.constants.Colours;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.event.LogicEvents;
import com.tortaro.anywherepad.event.request.resolution.ResolutionDetailRequest;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.pad.viewer.ViewerData;
import com.tortaro.anywherepad.ui.pad.viewer.control.ContentHandler;
import com.tortaro.anywherepad.ui.pad.viewer.control.PageController;
import com.tortaro.anywherepad.ui.pad.viewer.control.ViewerInput;
import com.tortaro.anywherepad.ui.pad.viewer.control.options.DisplayOptions;
import com.tortaro.anywherepad.ui.pad.viewer.scale.ScaleCalculator;
import com.tortaro.anywherepad.ui.pad.viewer.scroll.ScrollTracker;
import com.tortaro.anywherepad.ui.render.view.ViewSpec;
import com.tortaro.anywherepad.ui.render.view.element.ViewElement;
import com.tortaro.anywherepad.ui.render.view.sizing.limit.SizeLimits;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.viewer.DisplayerType;
import com.tortaro.anywherepad.viewer.PageDisplayer;
import com.tortaro.anywherepad.viewer.PageImageFigure;
import com.tortaro.anywherepad.viewer.ResolutionFigure;
import com.tortaro.anywherepad.viewer.ScrollHandler;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.ui.theme.Theme;
import com.tortaro.core.document.model.PadDocument;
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
public class ResolutionDisplayer extends PageDisplayer implements PageView {
    /**
     * Package-visible so ResolutionImageLoader logs through the same logger.
     */
    static final Logger LOG = LoggerFactory.getLogger(ResolutionDisplayer.class);
    /**
     * One thread shared by every displayer, so detail requests are raised one at a time and off
     * the calling thread.
     */
    private static final ExecutorService detailExecutor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("resolution displayer"));
    private PageController pageController;
    private PageImageFigure imageFigure;
    private ResolutionImageLoader imageLoader = new ResolutionImageLoader(this);
    private boolean annotationMode = false;
    private Point pendingScroll = null;
    /**
     * Read once, after the PageDisplayer constructor has run; updateFitScales uses this value
     * while the other checks re-read the page model.
     */
    private final boolean resolutionPage = getPageModel().isResolution();
    private LayeredPane layeredPane;
    private OverlayRenderer overlayRenderer;
    private ResolutionFigure resolutionFigure;
    private Layer resolutionLayer;
    protected static final String RESOLUTION_LAYER_KEY = "layer_resolution_key";
    private boolean detailRequested;
    private ViewSpec lastViewSpec;
    private final Object imageLock = new Object();
    /**
     * Static, so every displayer shares this lock for the compare-and-set of lastLayoutBounds.
     */
    private static final Object LAYOUT_LOCK = new Object();
    private volatile Rectangle lastLayoutBounds = null;
    private ScrollTracker scrollTracker;

    public ResolutionDisplayer(PageViewerPanel panel, ViewerData viewerData, PadDocument document,
            int pageIndex, ViewerInput input, DisplayOptions options) {
        super(panel, viewerData, document, pageIndex, options);
        setScrollBarVisibility(0);
        getPageModel().ensureLoaded();
        initContents();
        pageController = new PageController(document, input, this);
        addKeyListener(input.getKeyListener());
    }

    @Override
    public void createViewport() {
        setViewport(new FreeformViewport());
        layeredPane = new FreeformLayeredPane();
        // StackLayout gives each layer the whole pane; layers added later, such as the resolution
        // layer, sit on top.
        layeredPane.setLayoutManager(new StackLayout());
        setContents(layeredPane);
    }

    @Override
    public void addLayer(Layer layer, Object constraint) {
        layeredPane.add(layer, constraint);
    }

    @Override
    protected void createImageLayer(DisplayOptions options) {
        createImageFigure();
        super.createImageLayer(options);
    }

    protected void createImageFigure() {
        imageFigure = new PageImageFigure(AppContext.getTheme() == Theme.LIGHT);
        // Resolution pages, and high-res pages in private mode, show no page image. The same test
        // is repeated in showResolutionDetail, onPageSizeChanged and
        // ResolutionImageLoader.buildTask, and the copies must agree.
        if (getPageModel().isResolution() || shouldUseHighRes() && getViewerData().isPrivateMode()) {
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
        // A client area 1000 wide with a figure 800 wide gives x = 100. When the figure is larger,
        // x stays 0 and the overflow is left to scrolling.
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
    protected void createContentLayer(DisplayOptions options) {
        setContentHandler(new ContentHandler(this, options));
        Layer layer = new FreeformLayer();
        layer.setLayoutManager(new DelegatingLayout());
        layeredPane.add(layer);
        layer.add(getContentFigure(), centeringLocator());
    }

    @Override
    public void reloadImage() {
        // Holding imageLock keeps setImage from installing an image while loads are being stopped.
        synchronized (imageLock) {
            imageFigure.stopLoading();
            imageLoader.setPreviewing(false);
            imageLoader.cancelTasks();
        }
    }

    @Override
    public void setImage(Image image) {
        synchronized (imageLock) {
            imageFigure.stopLoading();
            if (isDisposed()) {
                // An image that arrives after disposal has no figure left to own it, so it is
                // freed here.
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
    protected int[] getEventTypes() {
        return ArrayUtils.addAll(new int[]{1030}, super.getEventTypes());
    }

    @Override
    protected void repaintImage() {
        imageFigure.repaint();
    }

    @Override
    protected ScrollHandler createScrollHandler() {
        return new ResolutionScrollHandler(this);
    }

    public boolean isWiderThanView() {
        return getImageBounds().width > getClientArea().width;
    }

    public void showResolutionDetail() {
        if (getPageModel().isResolution() || shouldUseHighRes() && getViewerData().isPrivateMode()) {
            if (resolutionFigure == null) {
                createResolutionLayer();
            }
            // Only the first call raises the detail event; later calls just refresh the figure.
            // createResolutionLayer resets the flag, so a new figure asks again.
            if (!detailRequested) {
                detailRequested = true;
                ResolutionDetailRequest request = new ResolutionDetailRequest(getResolutionTitle());
                request.setDisplayer(this);
                detailExecutor.submit(() -> {
                    // A sync event raised on detailExecutor, so the caller does not wait for it.
                    Application.raiseSyncEvent(Events.newLogicEvent(LogicEvents.DISPLAY_RESOLUTION_DETAIL,
                            request, null).build());
                });
            } else {
                SwtUtils.runOnUi(getResolutionFigure()::refresh, true);
            }
        }
    }

    private void applyFitMode() {
        if (getViewerData().isFitPage()) {
            fitToPage();
        } else if (getViewerData().isFitWidth()) {
            fitToWidth();
        }
    }

    public void refitAndLoad() {
        refit(true);
    }

    public void refit(boolean load) {
        updateFitScales();
        applyZoom();
        if (isActivePage()) {
            if (load) {
                imageLoader.loadImage(true);
                getContentFigure().setFullyLoaded(true);
            }
        } else if (isWiderThanView() && imageLoader.previewing) {
            reloadImage();
            loadPending(false, false);
        }
    }

    @Override
    public void scrollBy(int dx, int dy) {
        scrollTo(new Point(dx + getHorizontalScrollBar().getValue(), dy + getVerticalScrollBar().getValue()));
    }

    @Override
    public boolean isAtBottom() {
        RangeModel verticalRangeModel = getViewport().getVerticalRangeModel();
        // At the bottom when value plus extent reaches the maximum; maximum 2000 with extent 600
        // is at the bottom at value 1400.
        return verticalRangeModel.getExtent() + verticalRangeModel.getValue() == verticalRangeModel.getMaximum();
    }

    @Override
    public boolean isAtTop() {
        RangeModel verticalRangeModel = getViewport().getVerticalRangeModel();
        return verticalRangeModel.getValue() == verticalRangeModel.getMinimum();
    }

    public Point getScrollOffset() {
        // Negated because scrolling moves the content opposite to the scroll bar values.
        return new Point(-getHorizontalScrollBar().getValue(), -getVerticalScrollBar().getValue());
    }

    @Override
    protected int getPageWidth() {
        return imageFigure.getPreferredSize().width;
    }

    @Override
    protected int getPageHeight() {
        return imageFigure.getPreferredSize().height;
    }

    public org.eclipse.swt.graphics.Rectangle getImageBounds() {
        Rectangle bounds = imageFigure.getBounds();
        return new org.eclipse.swt.graphics.Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public DisplayerType getDisplayerType() {
        return DisplayerType.MAIN;
    }

    public PageController getPageController() {
        return pageController;
    }

    public boolean shouldUseHighRes() {
        return getViewerData().isHighResolutionMode() && getViewerData().isHighResolutionPage(getPageIndex());
    }

    public boolean isLowRes() {
        return false;
    }

    @Override
    public void onPageSizeChanged() {
        imageFigure.setPageSize(getPageModel().getWidth(), getPageModel().getHeight());
        getContentFigure().setPageSize(getPageModel().getWidth(), getPageModel().getHeight());
        // The inverse of the no-image test in createImageFigure: normal pages show the image and
        // drop any resolution figure.
        if (!getPageModel().isResolution() && (!shouldUseHighRes() || !getViewerData().isPrivateMode())) {
            SwtUtils.runOnUi(() -> {
                updateFitScales();
                applyZoom();
            }, false);
            imageFigure.setImageVisible(true);
            removeResolutionFigure(false);
        } else {
            imageFigure.setImageVisible(false);
            imageFigure.clearImage();
            // The layer is rebuilt only when no figure exists or the page title has changed.
            if (resolutionFigure == null || !getResolutionTitle().equals(resolutionFigure.getTitle())) {
                createResolutionLayer();
            }
        }
    }

    protected void createResolutionLayer() {
        detailRequested = false;
        resolutionFigure = new ResolutionFigure(getResolutionTitle(), this);
        resolutionLayer = new FreeformLayer();
        resolutionLayer.setLayoutManager(new DelegatingLayout());
        addLayer(resolutionLayer, RESOLUTION_LAYER_KEY);
        Locator locator = fullViewLocator();
        if (getViewerData().isBackdropEnabled()) {
            resolutionLayer.add(new ResolutionBackdrop(this), locator);
        } else {
            resolutionFigure.setOpaque(true);
            resolutionFigure.setBackgroundColor(Colours.RESOLUTION_BACKGROUND.getColor());
        }
        resolutionLayer.add(resolutionFigure, locator);
    }

    /** Stretches the figure over the whole client area of the canvas. */
    private Locator fullViewLocator() {
        return figure -> {
            org.eclipse.swt.graphics.Rectangle clientArea = getCanvas().getClientArea();
            int x = 0;
            int y = 0;
            int width = clientArea.width;
            int height = clientArea.height;
            Rectangle rectangle = new Rectangle(x, y, width, height);
            figure.setBounds(rectangle);
            if (figure instanceof ResolutionFigure) {
                ResolutionFigure resolution = (ResolutionFigure) figure;
                // Only the active page and its direct neighbours pass the new bounds on to the
                // figure.
                int distance = Math.abs(getPageIndex() - getViewerData().getCurrentPageIndex());
                if (isActivePage() || distance == 1) {
                    resolution.updateBounds(rectangle, false);
                }
            }
        };
    }

    public String getResolutionTitle() {
        // Removes every occurrence of the resolution prefix, not just a leading one.
        return getPageModel().getTitle().replace("RESOLUTION" + Labels.TITLE_SEPARATOR, "");
    }

    /**
     * Synchronized because it is reached from refit and from the UI runnable in onPageSizeChanged.
     */
    private synchronized void updateFitScales() {
        ViewerData viewerData = getViewerData();
        boolean fitPage = viewerData.isFitPage();
        boolean fitWidth = viewerData.isFitWidth();
        Page page = getPageModel();
        int width = page.getWidth();
        int height = page.getHeight();
        float widthScale = widthFitScale(width);
        float pageScale = pageFitScale(width, height);
        // Resolution pages keep their existing fit-width scale; only the fit-page scale is
        // refreshed.
        if (!resolutionPage) {
            page.setFitWidthScale(widthScale);
        }
        page.setFitPageScale(pageScale);
        if (fitPage || fitWidth) {
            applyZoom();
            // Only the current page writes its fit scale into the shared zoom.
            if (viewerData.getCurrentPageIndex() == getPageIndex()) {
                viewerData.setZoom(fitPage ? pageScale : widthScale);
            }
        }
    }

    protected void applyZoom() {
        Page page = getPageModel();
        boolean fitPage = getViewerData().isFitPage();
        boolean fitWidth = getViewerData().isFitWidth();
        float scale;
        if (fitPage) {
            scale = page.getFitPageScale();
        } else if (fitWidth) {
            scale = page.getFitWidthScale();
        } else {
            scale = getZoom();
        }
        applyScale(page, scale);
    }

    private void applyScale(Page page, float scale) {
        int width = page.getWidth();
        int height = page.getHeight();
        float minScale = page.getFitPageScale();
        float maxScale = page.getMaxScale();
        // The fit-page scale is the floor. When it exceeds the page's maximum, the floor wins, so
        // min 1.2 with max 1.0 gives 1.2.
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
        // A null result means the scaled size is already within the limits.
        Dimension limitedSize = SwtUiUtils.limitSize(scaledWidth, scaledHeight, SizeLimits.DEFAULT);
        if (limitedSize != null) {
            scaledWidth = limitedSize.width;
            scaledHeight = limitedSize.height;
        }
        Dimension size = getSize();
        // When the displayer already has this size, the figures keep their scale.
        if (size.width == scaledWidth && size.height == scaledHeight) {
            return;
        }
        updateScale(scale);
    }

    private void updateScale(float scale) {
        SwtUtils.runOnUi(() -> {
            imageFigure.setScale(scale);
            getContentFigure().setScale(scale);
        }, false);
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        // A scroll requested before layout is applied on the next paint, once, then cleared.
        if (pendingScroll != null) {
            scrollTo(pendingScroll);
            pendingScroll = null;
        }
        getViewerData().onPagePainted();
    }

    @Override
    protected void layout() {
        super.layout();
        Rectangle bounds = imageFigure.getBounds();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Current Bounds: " + bounds + " Last Layout Bounds: " + lastLayoutBounds);
        }
        boolean changed = false;
        // A copy is stored so later changes to the figure's bounds cannot alter the recorded
        // value; the content figure is updated only when the bounds really change.
        synchronized (LAYOUT_LOCK) {
            if (lastLayoutBounds == null || !lastLayoutBounds.equals(bounds)) {
                lastLayoutBounds = bounds.getCopy();
                changed = true;
            }
        }
        if (changed) {
            getContentFigure().setImageBounds(imageFigure.getBounds());
        }
    }

    private void fitToPage() {
        Page page = getPageModel();
        applyScale(page, page.getFitPageScale());
    }

    private void fitToWidth() {
        Page page = getPageModel();
        applyScale(page, page.getFitWidthScale());
    }

    private float pageFitScale(int width, int height) {
        org.eclipse.swt.graphics.Rectangle clientArea = getCanvas().getClientArea();
        float widthScale = ScaleCalculator.fitScale(clientArea.width, width);
        // Width governs when the width-fitted height is below the client height; otherwise the
        // height scale is used.
        return widthScale * height < clientArea.height ? widthScale : ScaleCalculator.fitScale(clientArea.height, height);
    }

    private float widthFitScale(int width) {
        return ScaleCalculator.fitScale(getCanvas().getClientArea().width, width);
    }

    @Override
    protected ViewSpec getViewSpec() {
        // The first call only caches the spec. Later, a cover page reloads whenever the spec is a
        // different object, compared by identity.
        if (lastViewSpec == null) {
            lastViewSpec = super.getViewSpec();
            return lastViewSpec;
        }
        ViewSpec viewSpec = super.getViewSpec();
        if (getPageModel().isCover() && lastViewSpec != viewSpec) {
            lastViewSpec = viewSpec;
            reload();
        }
        return viewSpec;
    }

    public List<ViewElement> getViewElements() {
        return getViewSpec().getElements();
    }

    public ScrollTracker getScrollTracker() {
        if (scrollTracker == null) {
            scrollTracker = new ScrollTracker(this);
        }
        return scrollTracker;
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        getScrollTracker().track(this);
    }

    @Override
    public void dispose() {
        // Loads are stopped before the image is cleared, so no running task can set a new image
        // after disposal.
        reloadImage();
        imageFigure.clearImage();
        removeResolutionFigure(true);
        super.dispose();
    }

    public void cancelLoading() {
        imageLoader.cancelTasks();
    }

    public boolean isAnnotationMode() {
        return annotationMode;
    }

    public void setAnnotationMode(boolean annotationMode) {
        getContentFigure().setAnnotationMode(annotationMode);
        this.annotationMode = annotationMode;
    }

    public Image renderImageWithOverlays() {
        return addOverlays(getPageImage(getPageWidth(), getPageHeight()));
    }

    private Image addOverlays(Image image) {
        return getOverlayRenderer().apply(image);
    }

    private OverlayRenderer getOverlayRenderer() {
        if (overlayRenderer == null) {
            overlayRenderer = createOverlayRenderer();
        }
        return overlayRenderer;
    }

    public void reload() {
        imageLoader.requestLoad();
        showResolutionDetail();
    }

    public void loadPending(boolean crop, boolean reload) {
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
        // The displayer is itself the scroll pane.
        return this;
    }

    public ResolutionFigure getResolutionFigure() {
        return resolutionFigure;
    }

    private void removeResolutionFigure(boolean release) {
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

    /** Gives the other classes of this package access to the overlay rendering. */
    static Image applyOverlays(ResolutionDisplayer displayer, Image image) {
        return displayer.addOverlays(image);
    }
}
