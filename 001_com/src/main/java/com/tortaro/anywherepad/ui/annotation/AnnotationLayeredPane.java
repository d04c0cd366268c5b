package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.sidepage.SidePageView;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A stack of layers, each holding one figure, painted over a page. The layers are sized and placed
 * together through {@link #applyBounds(Rectangle)}.
 */
public class AnnotationLayeredPane extends LayeredPane {

    /**
     * Instance logger, shared with the figures in this package, which log their paint errors
     * through it.
     */
    final Logger logger = LoggerFactory.getLogger(AnnotationLayeredPane.class);

    // region (attributes)

    private final Point origin = new Point(0, 0);

    protected RectangleFigure highlightFigure;
    protected AbstractAnnotationImageFigure annotationFigure;
    protected RectangleFigure noteFigure;
    protected RectangleFigure freehandFigure;
    private RectangleFigure selectionFigure;
    private RectangleFigure overlayFigure;
    /**
     * The package-private fields below are read directly by the layer figures while they paint.
     */
    final PageView document;
    final ScaledDrawGraphics renderer;
    final AnnotationRenderer drawer;
    final boolean useSizeOpacity;
    /**
     * Null until applyBounds runs. Image figures call pane.bounds.getCopy() when refreshing, so
     * applyBounds must come before the first paint.
     */
    Rectangle bounds;
    private RectangleFigure imageFigure;
    private RectangleFigure freehandLayerFigure;
    private RectangleFigure resizeFigure;
    /**
     * While paused, image figures keep drawing their last image without refreshing it. Once
     * stopped, they draw nothing and dispose any image delivered to them.
     */
    boolean paused = false;
    boolean stopped;


    // endregion

    // region (constructor, init methods)

    public AnnotationLayeredPane(final PageView document, final AnnotationRenderer drawer) {
        this.highlightFigure = null;
        this.annotationFigure = null;
        this.noteFigure = null;
        this.freehandFigure = null;
        this.selectionFigure = null;
        this.overlayFigure = null;

        this.document = document;
        renderer = new ScaledDrawGraphics();
        this.drawer = drawer;
        // Chooses the annotation figure type in createAnnotationLayer. It also decides whether
        // refreshImage reuses an outdated image or replaces it.
        useSizeOpacity = SysPar.ENABLE_ANNOT_SIZE_OPACITY.isEnabled() || SysPar.ENABLE_FREEHAND_HIGHLIGHTER.isEnabled();
        stopped = false;
        // Runs after every field is assigned, because the figures created here read document,
        // drawer and useSizeOpacity from the pane.
        initLayers();
    }


    /**
     * Initializes the pane with all the layers in the correct order.
     */
    protected void initLayers() {
        // Order of adding is stacking order: the first layer added is painted lowest and the
        // overlay layer is painted on top.
        add(createAnnotationLayer());
        add(createImageLayer());
        add(createHighlightLayer());
        add(createFreehandLayer());
        add(createNoteLayer());
        add(createSelectionLayer());
        add(createSizeLayer());
        add(createResizeLayer());
        add(createOverlayLayer());
    }

    /**
     * Creates the image layer.
     *
     * @return a {@link Layer} holding the image figure.
     */
    protected IFigure createImageLayer() {
        // imageFigure is placed by applyBounds and repainted by repaintImage and
        // repaintImageRegion.
        imageFigure = new FitWidthHandler(this);
        final Layer layer = createLayer();
        layer.add(imageFigure);
        return layer;
    }

    /**
     * Creates a preconfigured layer with the appropriate settings.
     *
     * @return a preconfigured {@link Layer} object.
     */
    private Layer createLayer() {
        final Layer layer = new Layer();
        // Each layer holds exactly one figure, laid out by a FlowLayout from its preferred size.
        layer.setLayoutManager(new FlowLayout());
        return layer;
    }

    /**
     * Creates the highlight layer.
     */
    protected IFigure createHighlightLayer() {
        highlightFigure = new RotateHandler(this);
        final Layer layer = createLayer();
        layer.add(highlightFigure);
        return layer;
    }

    /**
     * Creates the note layer.
     */
    protected IFigure createNoteLayer() {
        noteFigure = new ActualSizeHandler(this);
        final Layer layer = createLayer();
        layer.add(noteFigure);
        return layer;
    }

    /**
     * Releases the image of any previous annotation figure and creates the annotation layer.
     */
    protected Layer createAnnotationLayer() {
        // Null on the first call. On a later call, this frees the previous figure's image before
        // it is replaced.
        if (annotationFigure != null) {
            annotationFigure.releaseImage();
        }
        if (useSizeOpacity) {
            annotationFigure = new AnnotationImageFigure(this, new ListUpdateForwarder(this));
        } else {
            annotationFigure = new ClipRegionHandler(this);
        }
        final Layer layer = createLayer();
        layer.add(annotationFigure);
        return layer;
    }

    protected IFigure createFreehandLayer() {
        freehandLayerFigure = new RenderHandler(this);
        final Layer layer = createLayer();
        layer.add(freehandLayerFigure);
        return layer;
    }

    private IFigure createResizeLayer() {
        resizeFigure = new RenderClippedHandler(this);
        final Layer layer = createLayer();
        layer.add(resizeFigure);
        return layer;
    }

    protected IFigure createSelectionLayer() {
        // This ZoomOutHandler is stored in freehandFigure, so repaintFreehandLayer repaints it.
        freehandFigure = new ZoomOutHandler(this);
        final Layer layer = createLayer();
        layer.add(freehandFigure);
        return layer;
    }


    private IFigure createSizeLayer() {
        // Stored in selectionFigure, so repaintSelectionLayer repaints this
        // ReadOnlyAnnotationFigure.
        selectionFigure = new ReadOnlyAnnotationFigure(this);
        final Layer layer = createLayer();
        layer.add(selectionFigure);
        return layer;
    }

    private IFigure createOverlayLayer() {
        overlayFigure = new ZoomInHandler(this);
        final Layer layer = createLayer();
        layer.add(overlayFigure);
        return layer;
    }

    final DocumentViewerData getController() {
        return document.getDocumentViewer();
    }


    // endregion

    // region (painters)


    /**
     * Resizes all layers maintained by this pane according to the provided
     * rectangle. If no rectangle is provided, or the document is a side page,
     * the bounds are taken from the document's layout.
     *
     * @param rectangle - a Rectangle used to set the bounds of the pane.
     */
    public void applyBounds(final Rectangle rectangle) {

        // Side pages always take their bounds from the layout info, and the argument is ignored
        // for them.
        Rectangle sizeRect = document instanceof SidePageView || rectangle == null
                ? new Rectangle(document.getLayoutInfo().toRectangle()) : rectangle;
        this.bounds = sizeRect;
        // origin is shared by every placeFigure call, so it must be updated before them. The pane
        // and all its figures get the same top-left corner.
        origin.x = sizeRect.x;
        origin.y = sizeRect.y;
        placeFigure(this, sizeRect);
        placeFigure(highlightFigure, sizeRect);
        placeFigure(noteFigure, sizeRect);
        placeFigure(freehandFigure, sizeRect);
        placeFigure(selectionFigure, sizeRect);
        placeFigure(imageFigure, sizeRect);
        placeFigure(overlayFigure, sizeRect);
        placeFigure(freehandLayerFigure, sizeRect);
        placeFigure(resizeFigure, sizeRect);
    }

    /**
     * Sets the layer at Rectangle rect.
     *
     * @param layer - The layer to repaint.
     * @param rect  - The Rectangle indicating the new size and origin of the layer.
     */
    public void placeFigure(final Figure layer, final Rectangle rect) {
        // Figures that were not created are skipped.
        if (layer == null) {
            return;
        }
        // Only the preferred size is set, and the layer's FlowLayout applies it.
        layer.setPreferredSize(rect.width, rect.height);
        layer.setLocation(origin);
    }

    /**
     * Repaints the highlight layer and the overlay layer.
     */
    public void repaintAll() {
        // Repaints the highlights, then the overlay.
        repaintHighlights(true);
    }

    /**
     * Marks the highlights layer as dirty, forcing its content to update the
     * next time it is drawn.
     *
     * @param repaintNow - pass true to repaint the overlay layer as well.
     */
    public void repaintHighlights(final boolean repaintNow) {
        highlightFigure.repaint();

        if (repaintNow) {
            repaintOverlay();
        }
    }

    /**
     * Arguments are in unscaled page units. They are multiplied by the renderer's current scale
     * and offset by the pane's origin. With scale 1.5, x = 10 and bounds.x = 100, startX = 115.
     * Each product is truncated toward zero.
     */
    public void repaintImageRegion(final int x, final int y, final int width,
                                   final int height) {
        final float scale = renderer.getScale();
        final Rectangle theBounds = this.getBounds();
        final int startX = (int) (x * scale) + theBounds.x;
        final int startY = (int) (y * scale) + theBounds.y;
        imageFigure.repaint(
                startX,
                startY,
                (int) (width * scale), (int) (height * scale)
        );


    }

    public void repaintImage() {
        imageFigure.repaint(imageFigure.getBounds());
    }

    /**
     * Marks the annotation layer as dirty, forcing its content to update the
     * next time it is drawn.
     */
    public void repaintAnnotations() {
        repaintAnnotationLayer(true);
    }

    /**
     * Marks the annotation layer as dirty, forcing its content to update the
     * next time it is drawn.
     *
     * @param repaintNow - pass true to repaint the overlay layer as well.
     */
    public void repaintAnnotationLayer(final boolean repaintNow) {
        annotationFigure.repaint();
        if (repaintNow) {
            repaintOverlay();
        }
    }

    /**
     * Marks the note layer as dirty, forcing its content to update the
     * next time it is drawn.
     */
    public void repaintNotes() {
        repaintNoteLayer(true);
    }

    /**
     * Marks the note layer as dirty, forcing its content to update the
     * next time it is drawn.
     *
     * @param repaintNow - pass true to repaint the overlay layer as well.
     */
    public void repaintNoteLayer(final boolean repaintNow) {
        noteFigure.repaint();
        if (repaintNow) {
            repaintOverlay();
        }
    }

    /**
     * Repaints the freehand layer.
     */
    public void repaintFreehand() {
        repaintFreehandLayer(true);
    }

    /**
     * Repaints the freehand layer.
     *
     * @param repaintNow - pass true to repaint the overlay as well.
     */
    public void repaintFreehandLayer(final boolean repaintNow) {
        freehandFigure.repaint();

        if (repaintNow) {
            repaintOverlay();
        }
    }

    /**
     * Marks every annotation layer (highlights, annotations, notes, freehand and selection) as
     * dirty, forcing their content to update the next time they are drawn.
     *
     * @param repaintNow - pass true to repaint the overlay layer as well.
     */
    public void refreshLayers(final boolean repaintNow) {
        setAnnotationRepaintRequested(true);
        highlightFigure.repaint();
        annotationFigure.repaint();
        noteFigure.repaint();
        freehandFigure.repaint();
        selectionFigure.repaint();

        if (repaintNow) {
            repaintOverlay();
        }
    }

    public void repaintSelection() {
        repaintSelectionLayer(true);
    }

    public void repaintSelectionLayer(final boolean repaintNow) {
        selectionFigure.repaint();

        if (repaintNow) {
            repaintOverlay();
        }
    }

    /**
     * Marks the overlay layer as dirty, forcing it to update the next time it is drawn.
     */
    @Deprecated
    public void repaintOverlay() {
        // Still called by every repaintXxx(true) method in this class.
        overlayFigure.repaint();
    }

    public void repaintOverlayArea(final Rectangle area) {
        overlayFigure.repaint(area);
    }

    public void repaintAnnotationRegion(final int x, final int y, final int width,
                                        final int height, boolean scroll) {
        final float scale = renderer.getScale();
        final Rectangle theBounds = this.getBounds();
        final int startX = (int) (x * scale) + theBounds.x;
        final int startY = (int) (y * scale) + theBounds.y;
        // The annotation figure is flagged as pending before its region is repainted.
        annotationFigure.setLoadPending(true);
        annotationFigure.repaint(startX,
                startY,
                (int) (width * scale),
                (int) (height * scale));
    }

    public void repaintAnnotationImage() {
        // Repaints the scroll-adjusted visible part of the annotation figure.
        annotationFigure.repaint(annotationFigure.getVisibleBounds());
    }

    /**
     * Marks the annotation image as needing a new render (dirty) or not: a dirty image is
     * re-rendered on its next paint.
     */
    public void setDirty(final boolean dirty) {
        setAnnotationRepaintRequested(dirty);
    }

    /**
     * Rebuilds the annotation layer's content: the layer is marked dirty and repainted, with the
     * overlay.
     */
    public void rebuild() {
        setAnnotationRepaintRequested(true);
        repaintAnnotations();
    }

    /**
     * Erases the given region (unscaled page units) of the annotation image so that its content is
     * drawn anew: a repaint request makes the image figure clear the repainted region before it
     * renders it again.
     */
    public void eraseArea(final int x, final int y, final int width, final int height) {
        setAnnotationRepaintRequested(true);
        repaintAnnotationRegion(x, y, width, height, false);
    }

    /**
     * Draws the given region (unscaled page units) of the annotation image anew; the flag is passed
     * on as repaintAnnotationRegion's.
     */
    public void drawArea(final int x, final int y, final int width, final int height,
                         final boolean scroll) {
        repaintAnnotationRegion(x, y, width, height, scroll);
    }

    /**
     * Repaints the given region (unscaled page units) of the highlight layer.
     */
    public void highlightArea(final int x, final int y, final int width, final int height) {
        final float scale = renderer.getScale();
        final Rectangle theBounds = this.getBounds();
        highlightFigure.repaint((int) (x * scale) + theBounds.x, (int) (y * scale) + theBounds.y,
                (int) (width * scale), (int) (height * scale));
    }

    /**
     * Drops what is drawn as selected: the layer keeps no selection of its own, so the selection
     * layer and the overlay are repainted from the current state.
     */
    public void clearSelection() {
        repaintSelectionLayer(true);
    }

    /**
     * Redraws all annotations of the page: every annotation layer and the overlay.
     */
    public void redrawAll() {
        refreshLayers(true);
    }

    public void repaintOverlayRegion(final int x, final int y, final int width,
                                     final int height) {
        final float scale = renderer.getScale();
        final Rectangle theBounds = this.getBounds();
        final int startX = (int) (x * scale) + theBounds.x;
        final int startY = (int) (y * scale) + theBounds.y;

        overlayFigure.repaint(startX,
                startY,
                (int) (width * scale),
                (int) (height * scale));
    }

    /**
     * Sets whether the annotation image should be repainted.
     */
    public void setAnnotationRepaintRequested(final boolean repaintRequested) {
        annotationFigure.setRepaintRequested(repaintRequested);
    }

    public void stop() {
        // The flag is set before the image is released, so later paints and image deliveries stop
        // at once.
        stopped = true;

        if (annotationFigure != null) {
            annotationFigure.releaseImage();
        }
    }

    public void setBaseSize(final int targetWidth, final int targetHeight) {
        annotationFigure.setBaseSize(targetWidth, targetHeight);
    }

    public void setZoom(float zoom){
        annotationFigure.setZoom(zoom);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }

}
