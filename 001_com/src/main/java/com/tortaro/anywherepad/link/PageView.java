package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.overlay.HeaderFooterNote;
import com.tortaro.anywherepad.overlay.RenderChain;
import com.tortaro.anywherepad.overlay.WatermarkRendererFactory;
import com.tortaro.anywherepad.image.loading.PriorityLinkedQueue;
import com.tortaro.anywherepad.sidepage.SidePageView;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.ui.agenda.LayoutElement;
import com.tortaro.anywherepad.ui.pdfcache.PdfPageRenderer;
import com.tortaro.anywherepad.ui.annotation.AnnotationLayeredPane;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.figure.HiddenScrollBar;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ColorResource;
import com.mortennobel.imagescaling.ResampleFilters;

import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A scroll pane that shows one page of the document with its scroll bars always hidden. Subclasses
 * decide how layers are placed, the page size and the view mode. The constructor registers
 * listeners; unregister() removes them, but dispose() does not.
 */
public abstract class PageView extends ScrollPane {

  public static final ColorResource FALLBACK_IMAGE = Theme.labelColor;

  /**
   * Lower bound for the render scale in createRenderChain, so pages are never rendered below this
   * zoom.
   */
  private static final int BASE_ZOOM_SCALE = LayoutDimension.WATERMARK_BASE_ZOOM_SCALE.getDimension();

  static final Logger LOGGER = LoggerFactory.getLogger(PageView.class);

  /**
   * Base page size in pixels at the current DPI, read once when the class loads.
   * getResolutionScale divides the real page size by these values.
   */
  private static final double PAGE_WIDTH_BASE    = 8.26772 * DisplayScale.getDpi() * 1.113497646;
  private static final double PAGE_HEIGHT_BASE   = 11.69290 * DisplayScale.getDpi() * 1.113497646;
  
  private final LayoutEventListener imageLayerListener;
  private final CodedListener annotationLayerListener;

  /** Document data */
  final DocumentViewerData document;
  private final EventDispatcher viewManager;
  private AbstractPageViewer<?> viewer;
  /**
   * Null until getResolutionScale first runs. Nothing in this class resets it, so later changes to
   * the page size do not change the result.
   */
  private Float cachedScale;

  protected int pageIndex;

  private AnnotationLayeredPane annotationLayer;

  private boolean active;
  private boolean disposed;

  /** Key for the image layer. */
  protected static final String IMAGE_LAYER_KEY = "layer_image_key";

  /** Key for the annotation layer. */
  protected static final String ANNOTATION_LAYER_KEY = "layer_annotation_key";

  /**
   * Shared by every page view. shutdownExecutors swaps both fields for new pools, so read the
   * field on each use instead of keeping the reference.
   */
  public static ExecutorService singleImageExecutor = null;
  public static ExecutorService imageExecutor = null;
  static {
    // The argument only reaches NamedThreadFactory. Both pools run exactly two threads, because
    // the core and maximum sizes are both 2.
    imageExecutor = createExecutor(10);
    singleImageExecutor = createExecutor(1);
  }

  /**
   * Creates a page view.
   * 
   * @param viewer
   *          - the {@link AbstractPageViewer} this page is part of
   * @param document
   *          a {@link DocumentViewerData} object that holds information about the document
   * @param viewManager
   *          the {@link EventDispatcher2} the page listeners are registered with
   * @param pageNumber
   *          int the number for this page - starts from zero
   * @param renderer
   *          the renderer for the annotation layer
   */
  public PageView(final AbstractPageViewer<?> viewer, final DocumentViewerData document, final EventDispatcher viewManager, final int pageNumber,
          AnnotationRenderer renderer) {
    super();

    setScrollBarVisibility(ScrollPane.NEVER);

    this.viewer = viewer;
    this.document = document;
    this.viewManager = viewManager;
    this.pageIndex = pageNumber;

    this.active = false;
    this.disposed = false;

    // initView and setupLayers are called from the super constructor chain. Subclass fields are
    // not yet initialized when they run.
    initView();

    setupLayers(renderer);

    // Listeners are added only after the layers exist, because ViewerEventListener calls
    // getAnnotationLayer() as soon as an event arrives.
    imageLayerListener = createImageListener();
    annotationLayerListener = createAnnotationListener();
    viewManager.addListener(imageLayerListener, getImageEvents());
    viewManager.addListener(annotationLayerListener, getLayoutEvents());

    register();
  }

  @Override
  protected void createVerticalScrollBar() {
      setVerticalScrollBar(new HiddenScrollBar());
  }
  
  @Override
  protected void createHorizontalScrollBar() {
      ScrollBar bar = new HiddenScrollBar();
      bar.setHorizontal(true);
      setHorizontalScrollBar(bar);
  };

  public abstract void initView();

  /**
   * Sets up model specific layers.
   * 
   */
  protected void setupLayers(AnnotationRenderer renderer) {
    createLayers(renderer);
  }

  /**
   * Sets up the common layers.
   * 
   */
  protected void createLayers(AnnotationRenderer renderer) {

    // setAnnotationLayer stops any previous layer before replacing it, so calling this again does
    // not leave the old one running.
    setAnnotationLayer(new AnnotationLayeredPane(this, renderer));

    Layer annotationLayerContainer = new Layer();
    // Wraps the annotation pane in a Layer so that addLayer always receives a Layer, whatever the
    // subclass does with it.
    annotationLayerContainer.setLayoutManager(new FlowLayout());
    annotationLayerContainer.add(getAnnotationLayer());
    addLayer(annotationLayerContainer, ANNOTATION_LAYER_KEY);
  }

  /**
   * Adds the given layer to this figure. The method of adding may depend on the type of {@link PageView} used.
   * 
   * @param layer
   *          the layer to be added
   * @param key
   *          the key identifying the layer
   */
  public abstract void addLayer(Layer layer, Object key);

  /**
   * Retrieves the document viewer data for the page.
   * 
   * @return a {@link DocumentViewerData} object which contains relevant document data.
   */
  public DocumentViewerData getDocumentViewer() {
    return document;
  }

  /** The viewer data this page view belongs to (getDocumentViewer). */
  public DocumentViewerData getViewerData() {
    return getDocumentViewer();
  }

  /** True while the viewer recreates its pages; the page data is not refreshed meanwhile. */
  private volatile boolean pendingUpdate;

  /**
   * Holds (true) or resumes (false) the page's data updates while the viewer recreates its pages
   * (ViewerEventHandler.reloadPages).
   */
  public void setPendingUpdate(boolean pendingUpdate) {
    this.pendingUpdate = pendingUpdate;
  }

  /** The annotation-tool state of this page's viewer (ViewerKeyListener). */
  public PageToolState getToolState() {
    return new PageToolState(document);
  }

  /** The annotation context of this page's viewer, whose text editor F5 activates (ViewerKeyListener). */
  public PageAnnotationContext getAnnotationContext() {
    return new PageAnnotationContext(document);
  }

  /**
   * Retrieves the event dispatcher for this page.
   * 
   * @return the {@link EventDispatcher2} the page listeners are registered with
   */
  public EventDispatcher getViewManager() {
    return viewManager;
  }

  protected LayoutContext getLayoutContext() {
    return getDocumentViewer().getDocument();
  }

  /** The viewer data of the document this page belongs to. */
  public DocumentViewerData getDocument() {
    return getDocumentViewer();
  }

  /** The page's layout info: its page. */
  public Page getLayoutInfo() {
    return getPage();
  }

  protected LayoutElement getLayoutElement() {
    // May return null when no metadata exists yet. refreshPageData checks for this.
    return getLayoutContext().getElement(getPageIndex());
  }

  public Page getPage() {
    return getDocumentViewer().getPageInfo(getPageIndex());
  }

  public Page getPageModel() {
    return getPage();
  }

  /** Whether the page has an image to show (getCurrentImage gives one). */
  public boolean isImageLoaded() {
    Image image = getCurrentImage();
    if (image == null) {
      return false;
    }
    image.dispose();
    return true;
  }

  /**
   * Renders the image for the page at the given size.
   * 
   * @return the image created
   */
  public Image getPageImage(int width, int height) {
    return loadImage(width, height, true);
  }

  /**
   * Renders the image for the page using the latest width and height used to render it.
   * 
   * @return The loaded page image.
   */
  public Image getCurrentImage() {
    // Calls loadImage with false, so the result is fitted into 500x500 rather than drawn at the
    // last rendered size.
    return loadImage(getPage().getRenderedWidth(), getPage().getRenderedHeight(), false);
  }

  /**
   * Shows the given image on this page.
   * 
   * @param image the finished image
   */
  public abstract void showImage(Image image);

  /**
   * Redraws this page.
   */
  public abstract void repaintPage();

  /**
   * Reloads this page's image after its document was rebuilt (DocumentViewerData.refreshDocumentPages). The main
   * viewer's ResolutionDisplayer answers with its own reloadImage; a page view without a loader repaints.
   */
  public void reloadImage() {
    repaintPage();
  }

  /**
   * Called when the widget layout is invalidated.
   */
  protected abstract void onLayout();

  /**
   * Retrieves the page number for this page.
   * 
   * @return an int that is the page number- index starts at zero.
   */
  public int getPageIndex() {
    return pageIndex;
  }

  /**
   * Sets GridData for this page in the viewer's content figure.
   * 
   * @param d
   *          the GridData to set
   */
  public void setLayoutConstraint(GridData d) {
    getViewer().getContentFigure().getLayoutManager().setConstraint(this, d);
  }

  /**
   * Renders an AgendaRenderer image.
   * @param layoutElement
   * @param isPageImage
   * @return Image
   */
  public Image renderPage(final LayoutElement layoutElement, final boolean isPageImage) {
	  
      final Page page = getPage();
      int width;
      int height;
      
      // Main views use their own size; side and print views use the page's crop size.
      if (isMainMode()) {
          width = getPageWidth();
          height = getPageHeight();
      }
      else {
          width = getPage().getCropWidth();
          height = getPage().getCropHeight();
      }
      
      // Thumbnail case: the size is fitted into 500x500. A null fit result leaves the size
      // unchanged.
      if (!isPageImage) {
          
          final Dimension scaleDimension = new Dimension(500, 500);
          Dimension newSize = SwtUiUtils.computeFitDimension(width, height, scaleDimension);
          
          if (newSize != null) {
              width = newSize.width;
              height = newSize.height;
          }
      }
      
      // Getting agenda by type
      final String type = page.getPageType();
      
      AgendaSection agendaSection = null;
      
      // Picks the first section that holds an item whose kind matches the page type, ignoring
      // case. The labeled break ends both loops at that match.
      items: for (AgendaSection agendaSectionValue : getDocumentViewer().getAgendaItems().values()) {
          
          for (AgendaItem agenda : agendaSectionValue.getItems()) {
              if (agenda.getKind().equalsIgnoreCase(type)) {
                  agendaSection = agendaSectionValue;
                  break items;
              }
          }
          
      }
      
      // If no section matches or the match is restricted, the restricted placeholder is drawn
      // instead.
      if (agendaSection != null && !agendaSection.isRestricted()){
          
          BufferedImage bufferedImage = AgendaRenderer.renderPage(layoutElement,
                  new Point(page.getWidth(), 
                            page.getHeight()),
                            agendaSection,
                            width, height,
                            getDocumentViewer().getDocumentInfo().getDocumentName(),
                            getDocumentViewer());
          return ImageConverter.toSwtImage(bufferedImage);
      }
      
      // The third argument is the drawn width over the page width. For example, width 500 on a
      // 1000-wide page gives 0.5.
      BufferedImage restrictedImage = AgendaRenderer.renderRestrictedPage(width, height, 
              (float)width / getPage().getWidth());
      return ImageConverter.toSwtImage(restrictedImage);
  }

  /**
   * @param width
   *          the desired image width.
   * @param height
   *          the desired image height.
   * @param skipWatermark
   *          whether to render at the given size instead of a size fitted into 500x500
   * @return the loaded page image.
   */
  private Image loadImage(int width, int height, boolean skipWatermark) {
    Image image = null;

    // Check and update page data if necessary.
    refreshPageData();

    
    if (getPage().isRestricted()) {
        // Side views draw the placeholder at crop size, ignoring the requested size.
        if (isSideMode()){
        	width = getPage().getCropWidth();
        	height = getPage().getCropHeight();
        }
        
        final BufferedImage bufferedImage = AgendaRenderer.renderRestrictedPage(width, height, (float)width / getPage().getWidth());
        image = ImageConverter.toSwtImageAndFlush(bufferedImage);
        
        
    } else if (skipWatermark) {
        // The requested size is used exactly, with no 500x500 fit.
        image = getPage().renderImage(width, height, skipWatermark);
    }
    else {
        final Dimension scaleDimension = new Dimension(500, 500);
        Dimension newSize = SwtUiUtils.computeFitDimension(width, height, scaleDimension);
    
        if (newSize != null) {
            width = newSize.width;
            height = newSize.height;
        }    	
	
        image = getPage().renderImage(width, height, false);
        
        // Re-scaling the image to the crop size.
        if (isSideMode()) {
        	// The 500x500 render is rescaled to crop size. The intermediate SWT image holds native
        	// resources, so it is disposed here.
        	Image newImage = ImageUtils.scaleSwtImage(image, getPage().getCropWidth(), getPage().getCropHeight(), ResampleFilters.getLanczos3Filter());
        	image.dispose();
        	image = newImage;
        }
    }
    return image;
  }

  /**
   * Checks to see if the page data needs to be updated, and updates it if so.
   */
  protected void refreshPageData() {
    // Held while the viewer recreates its pages (setPendingUpdate).
    if (pendingUpdate) {
      return;
    }
    // Only runs when beginLoad reports that a load is due. markLoaded follows whether or not an
    // element existed.
    if (getPage().beginLoad()) {
      LayoutElement element = getLayoutElement();
      if (element != null) {
        // Metadata already exists
        LOGGER.trace("Updating page data...");
        initPageData(element);
      }
      getPage().markLoaded();
    }
  }

  /**
   * Initializes the page data (display dimensions and scale) of this page.
   * 
   * @param element
   *          the metadata of this page
   */
  protected void initPageData(LayoutElement element) {
    LOGGER.trace("Initializing page data...");
    Page pageData = getPage();

    pageData.setWidth(element.getWidth());
    pageData.setHeight(element.getHeight());
    pageData.setScale(element.getAspectRatio());

    // Track the widest page
    getDocumentViewer().setMaxWidth(Math.max(getDocumentViewer().getMaxWidth(), element.getWidth()));

    // Called last so subclasses see the new width, height and scale.
    onPageDataLoaded();
  }

  /**
   * Retrieves the type of this page, {@link ViewMode#MAIN}, {@link ViewMode#SIDE} or {@link ViewMode#PRINT}.
   * 
   * @return the type of this page
   */
  public abstract ViewMode getViewMode();

  /**
   * Returns <code>true</code> if the type of this page is {@link ViewMode#MAIN}, <code>false</code> otherwise.
   * 
   * @return <code>true</code> if the type of this page is {@link ViewMode#MAIN}, <code>false</code> otherwise
   */
  public final boolean isMainMode() {
    return getViewMode().isMain();
  }

  /**
   * Returns <code>true</code> if the type of this page is {@link ViewMode#SIDE}, <code>false</code> otherwise.
   * 
   * @return <code>true</code> if the type of this page is {@link ViewMode#SIDE}, <code>false</code> otherwise
   */
  public final boolean isSideMode() {
    return getViewMode().isSide();
  }

  /**
   * Returns <code>true</code> if the type of this page is {@link ViewMode#PRINT}, <code>false</code> otherwise.
   * 
   * @return <code>true</code> if the type of this page is {@link ViewMode#PRINT}, <code>false</code> otherwise
   */
  public final boolean isPrintMode() {
    return getViewMode().isPrint();
  }

  /**
   * Gets the name identifying this page.
   * 
   * @return a String that is the name identifying this page
   */
  public String getPageName() {

    LayoutElement element = getLayoutElement();
    return element == null ? null : element.getAltLabel();
  }

  /**
   * Retrieves the scale of this page, depending on the view mode and the viewer's fit settings.
   * 
   * @return a float that is the scale of this page
   * @see #getBaseScale()
   */
  public float getScale() {
    DocumentViewerData viewer = getDocumentViewer();
    Page pageData = viewer.getPageInfo(getPageIndex());

    // Side pages use their own zoom. For other pages, fit-width takes precedence over fit-page,
    // and otherwise the viewer zoom applies.
    if (this instanceof SidePageView) {
      return pageData.getZoom();
    } else {
      return viewer.isFitWidth() ? pageData.getRenderWidth() : viewer.isFitPage() ? pageData.getRenderHeight() : viewer.getZoomScale();
    }
  }

  /**
   * Retrieves the zoom scale of the document viewer.
   * 
   * @return a float that is the base scale of this page
   */
  protected float getBaseScale() {
    return getDocumentViewer().getZoomScale();
  }

  /**
   * Retrives the viewer on which this page is.
   * 
   * @return an {@link AbstractPageViewer} object from which this page is created
   */
  public AbstractPageViewer<?> getViewer() {
    return viewer;
  }

  /** The SWT control this page is drawn on: its viewer's canvas, which the Draw2D figures paint into. */
  public Control getControl() {
    return getViewer();
  }

  /**
   * Retrieves the event codes the image listener is registered for.
   * 
   * @return an array of events
   */
  protected int[] getImageEvents() {
    // unregister() calls this again to remove the listener, so it must return the same codes every
    // time.
    return new int[] { 100 };
  }

  /**
   * Retrieves the event codes the annotation listener is registered for.
   * 
   * @return an array of events
   */
  protected int[] getLayoutEvents() {
    // Must return the same codes on every call, for the same reason as getImageEvents.
    return new int[] { 126, 127, 1, 406, 427, 421, 401, 1010, 128, 1700 };
  }

  /**
   * Creates the {@link ViewerEventListener} used by this page.
   * 
   * @return the annotation listener
   */
  private CodedListener createAnnotationListener() {
    return new ViewerEventListener(this);
  }

  /**
   * Creates the {@link LayoutEventListener} used by this page.
   * 
   * @return the image listener
   */
  protected LayoutEventListener createImageListener() {
    return new LayoutEventListener(this);
  }

  protected abstract int getPageWidth();

  protected abstract int getPageHeight();

  protected abstract void onPageDataLoaded();

  /**
   * Retrieves the annotation layer of this page.
   * 
   * @return the annotation layer
   */
  public AnnotationLayeredPane getAnnotationLayer() {
    return annotationLayer;
  }

  /**
   * Sets the annotation layer of this page, stopping the previous one.
   * 
   * @param annotationLayer
   *          the annotation layer to be set
   */
  public void setAnnotationLayer(AnnotationLayeredPane annotationLayer) {
    if (this.annotationLayer != null)
      this.annotationLayer.stop();

    this.annotationLayer = annotationLayer;
  }

  /** Pauses or resumes the refresh of this page's annotation images (its annotation layer). */
  public void setRenderPaused(boolean paused) {
    annotationLayer.setPaused(paused);
  }

  /**
   * Registers this page with the {@link #viewer}'s event listeners.
   */
  protected void register() {
    getViewer().createPageFactory().addListenersTo(this);
  }

  /**
   * Checks if this page has been marked active.
   * 
   * @return <code>true</code> if this page is active, <code>false</code> otherwise
   */
  public boolean isActive() {
    return active;
  }

  /**
   * Sets whether this page is active.
   * 
   * @param active
   *          whether this page is active
   */
  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * Removes the page listeners from the event dispatcher.
   */
  public void unregister() {
    viewManager.removeListener(imageLayerListener, getImageEvents());
    viewManager.removeListener(annotationLayerListener, getLayoutEvents());
  }

  /**
   * Disposes the page. Note that this does NOT try to unregister itself from the {@link #viewer}.
   */
  public void dispose() {
    // Disposes only the page content image and, in main mode, stops the annotation layer.
    // Listeners stay registered until unregister() is called.
    disposed = true;
    Page pageData = getPage();
    if (pageData.getContent() != null)
      pageData.getContent().closeAll();
    if (isMainMode())
      getAnnotationLayer().stop();
  }

  public boolean isDisposed() {
    return disposed;
  }

  /**
   * Checks if this page is the current page.
   * 
   * @return <code>true</code> if this page is the current page
   */
  public boolean isCurrentPage() {
    return getPageIndex() == getDocumentViewer().getActivePage();
  }

  /**
   * Checks if the given coordinates lie within the annotation layer's size, measured from its origin.
   */
  public boolean containsLocal(int x, int y) {
    // Only the layer's size counts; its position is ignored. For an 800x600 layer, (799,599) is
    // inside and (800,0) is outside.
    Rectangle bounds = new Rectangle(annotationLayer.getBounds());
    bounds.x = 0;
    bounds.y = 0;
    return bounds.contains(x, y);
  }

  public boolean containsLocalPoint(Point point) {
    return containsLocal(point.x, point.y);
  }

  /** Whether the point, relative to the content figure, hits the page, as containsLocalPoint. */
  public boolean hitTest(Point point) {
    return containsLocalPoint(point);
  }

  public static void shutdownExecutors() {
    if (imageExecutor != null && !imageExecutor.isShutdown()) {
      try {
        // shutdown() lets queued and running loads finish. A fresh pool is installed right after,
        // so later submissions still work. Null or already-shut-down pools are not replaced.
        imageExecutor.shutdown();
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
      }

      imageExecutor = createExecutor(10);
    }

    if (singleImageExecutor != null && !singleImageExecutor.isShutdown()) {
      try {
        singleImageExecutor.shutdown();
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
      }

      singleImageExecutor = createExecutor(1);
    }
  }

  private static ThreadPoolExecutor createExecutor(int maxExecutorSize) {
    // Core and maximum are both 2, so the pool never grows. The 60-second idle timeout does not
    // apply to core threads here. Tasks are ordered by PriorityLinkedQueue.
    return new ImageLoaderExecutor(2, 2, 60, TimeUnit.SECONDS, new PriorityLinkedQueue<>(), new NamedThreadFactory("Image Loader Thread", maxExecutorSize));
  }

  public boolean onViewerData(AnnotationVisibility colorMode, long authorId) {
    // colorMode is ignored. The result is true when the document cache holds the author id as a
    // string.
    return hasPageEntry(authorId);
  }

  public boolean onDataEvent(Annotation data) {
    return onViewerData(data.getColorMode(), data.getAuthorId());
  }

  /** Whether the page shows the annotations of that mode and author (onViewerData). */
  public boolean isVisible(AnnotationVisibility colorMode, long authorId) {
    return onViewerData(colorMode, authorId);
  }

  /** Whether the page shows the annotation (onDataEvent). */
  public boolean isVisible(Annotation annotation) {
    return onDataEvent(annotation);
  }

  /** Whether the page shows the annotation (onDataEvent). */
  public boolean acceptsAnnotation(Annotation annotation) {
    return onDataEvent(annotation);
  }

  /** The viewer data that controls the page (getDocumentViewer). */
  public DocumentViewerData getViewerController() {
    return getDocumentViewer();
  }

  public boolean acceptsEvent(Long updatedId) {
    return true;
  }

  private boolean hasPageEntry(Long dataID) {
    return hasCacheEntry(String.valueOf(dataID));
  }

  private boolean hasCacheEntry(String type) {
    return document.getAuthorRegistry().isAuthorChecked(type);
  }

  protected RenderChain createRenderChain() {

    // Scale is at least BASE_ZOOM_SCALE. If the scaled size exceeds PdfPageRenderer.defaultSize,
    // the scale shrinks by the same ratio as the width. For example, scale 2 on a 1000x1400 page
    // gives 2000x2800; a fit width of 1000 makes the scale 1.
    float scale = Math.max(getPage().getRenderWidth(), BASE_ZOOM_SCALE);

    Page page = getPage();
    int width = (int) (page.getWidth() * scale);
    int height = (int) (page.getHeight() * scale);
    final Dimension scaleDimension = PdfPageRenderer.defaultSize;
    Dimension newSize = SwtUiUtils.computeFitDimension(width, height, scaleDimension);

    if (newSize != null) {
      final float scaleWidth = (float) newSize.width / width;
      scale *= scaleWidth;
      width = newSize.width;
      height = newSize.height;
    }

    RenderChain pageRenderer = new RenderChain(new Rectangle(0, 0, width, height), toDeviceScale(scale));
    pageRenderer.addRenderer(new WatermarkRendererFactory(getDocumentViewer().getItemSource(), getDocumentViewer(), getPage(), false));
    pageRenderer.addRenderer(HeaderFooterNote.factoryFor(getPage()));
    return pageRenderer;
  }

  /**
   * Multiplies the given scale by the resolution scale and the display scale factor.
   * 
   * @param srcScale
   *          the scale at which this page image is rendered
   * @return the total scaling effect
   */
  protected float toDeviceScale(float srcScale) {

    // The size at which this page is rendered.
    float compensateScale = srcScale;

    float normalizedDPIScale = getResolutionScale();

    float fontsScale = DisplayScale.getScaleFactor();

    // Example: 1.5 render scale × 0.8 resolution × 2.0 display factor = 2.4.
    return compensateScale * normalizedDPIScale * fontsScale;
  }

  protected float getResolutionScale() {
    if (cachedScale == null) {
      int renderWidth = getPage().getWidth();
      int renderHeight = getPage().getHeight();

      // Compare against the base page size in both orientations.
      double wScale = Math.min((double) renderWidth / PAGE_WIDTH_BASE, (double) renderHeight / PAGE_HEIGHT_BASE);
      double hScale = Math.min((double) renderWidth / PAGE_HEIGHT_BASE, (double) renderHeight / PAGE_WIDTH_BASE);

      cachedScale = (float) Math.max(wScale, hScale);
    }

    return cachedScale;
  }

  /** The page's layout settings as the viewport snapshot reads them. */
  public LayoutConfig getLayoutConfig() {
    return new LayoutConfig(getInsets().left);
  }

  /** Layout settings of a page view: its border width, the figure's left inset. */
  public static final class LayoutConfig {
    private final int borderWidth;

    LayoutConfig(int borderWidth) {
      this.borderWidth = borderWidth;
    }

    public int getBorderWidth() {
      return borderWidth;
    }
  }
}
