/*
 * Renders a page's freehand annotations in two stages: strokes are painted into an off-screen
 * annotation surface held by a SurfaceCache, then the subclass's renderLayer moves that surface
 * onto the screen graphics. renderFreehandAnnotations fixes the order: pick a cache, stop early
 * when there is nothing to draw, compute scale and canvas size, repaint all non-erased strokes in
 * a snapshot, add any live erase gesture on top, then call renderLayer. Normal strokes go through
 * a DotRenderer and erase strokes through EraseRenderer, with the DrawMode taken from the gesture
 * state. Other entry points draw annotations straight onto the graphics through renderAnnotation,
 * or draw an eraser cursor at the point stored with setPoint.
 */
package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.pdfcache.PdfPageRenderer;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.annotation.AnnotationStyle;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.canvas.cache.AnnotationSurface;
import com.tortaro.anywherepad.ui.canvas.cache.SurfaceCache;
import com.tortaro.anywherepad.ui.canvas.cache.SurfaceRenderer;
import com.tortaro.anywherepad.ui.graphics.Painter;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.pad.page.index.Page;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see HitTestRenderer
 * @see ClippedRenderer
 */
public abstract class FreehandLayer extends PrivacyIconRenderer<FreehandTable> {

    private static final Logger logger = LoggerFactory.getLogger(PrivacyIconRenderer.class);

    /**
     * Reused across calls in main mode. It is built with scale 0 and receives the real scale in
     * renderStrokes once its surface exists.
     */
    private final SurfaceCache sizeCache;

    private EraseRenderer eraseRenderer;
    private DotRenderer strokeRenderer;
    /**
     * Package-private so ClippedRenderer.renderLayer can copy the surface with it.
     */
    SurfaceRenderer previewRenderer;

    /**
     * scale, canvasWidth and canvasHeight are recomputed by updateScale on each render and read by
     * chooseCache, renderStrokes, renderShape and renderState.
     */
    private float scale;
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Eraser cursor position; while null, updatePointer draws nothing.
     */
    private Point origin = null;

    public FreehandLayer() {
        this.sizeCache = new SurfaceCache(0.0F);

        this.eraseRenderer = new EraseRenderer();
        this.strokeRenderer = new DotRenderer();
        this.previewRenderer = new SurfaceRenderer();
    }

    public SurfaceCache getSizeCache() {
        return this.sizeCache;
    }

    @Override
    @Deprecated
    protected void doRender(
        final FreehandTable table,
        final ScaledDrawGraphics graphics,
        final PageView pageView) {
        // Always throws, so callers must use renderFreehandAnnotations.
        throw new UnsupportedOperationException("Please call renderFreehandAnnotations instead.");
    }

    /**
     * Main draw entry to renderer.
     * @param entry Current FreehandTable entry.
     * @param annotationsCollection Annotation collection to be rendered.
     * @param graphics DrawGraphics to draw on.
     * @param pageView Current pageView being rendered.
     */
    public void renderFreehandAnnotations(
        final FreehandTable entry,
        final AnnotationCollection<FreehandRecord> annotationsCollection,
        final ScaledDrawGraphics graphics,
        final PageView pageView) {

        final Page page = pageView.getDocumentViewer().getPageInfo(pageView.getPageIndex());
        // Runs before updateScale, so a cache created here gets this.scale from the previous call
        // (0 on the first call).
        final SurfaceCache cache = chooseCache(pageView, entry);

        // An empty collection or side mode clears the cache and returns before renderLayer, so
        // nothing is drawn.
        if (!annotationsCollection.hasContent() || pageView.isSideMode()) {
            cache.invalidate();
            return;
        }

        updateScale(page, graphics);

        renderStrokes(annotationsCollection, cache, pageView);

        final BaseAnnotation set = annotationsCollection.getAnnotationSet();
        final GestureState mode = annotationsCollection.getMode();

        // The live shape is drawn only while a gesture is in progress and the current set is an
        // erase stroke; the cast assumes that set is a FreehandRecord.
        if (mode != GestureState.STATE_NONE && set.isErase()) {
            renderShape((FreehandRecord) set, cache, graphics);
        }

        // Called last so the surface already holds the live erase marks when it is put on screen.
        renderLayer(entry, cache, graphics);
    }

    private void updateScale(final Page page, final ScaledDrawGraphics graphics) {
        final float graphicsScale = graphics.getScale();
        // A zero or negative graphics scale falls back to 1.
        this.scale = graphicsScale <= 0f
            ? 1f
            : graphicsScale;
        // e.g. scale 2 on a 612×792 page gives a 1224×1584 canvas before the size limit is
        // applied.
        final int scaledWidth = (int) (this.scale * page.getWidth());
        final int scaledHeight = (int) (this.scale * page.getHeight());
        this.canvasWidth = scaledWidth;
        this.canvasHeight = scaledHeight;

        // When computeFitDimension returns a dimension for PdfPageRenderer.defaultSize, the canvas
        // takes that size; null leaves the scaled page size.
        final Dimension constrained = SwtUiUtils.computeFitDimension(this.canvasWidth, this.canvasHeight, PdfPageRenderer.defaultSize);

        if (constrained != null) {
            this.canvasWidth = constrained.width;
            this.canvasHeight = constrained.height;
        }

        // Multiplies in ZoomScale's factor for the step from the scaled page size to the final
        // canvas size, so stroke coordinates keep matching the canvas.
        this.scale *= ZoomScale.computeScale(scaledWidth, scaledHeight, this.canvasWidth, this.canvasHeight);
    }

    private SurfaceCache chooseCache(final PageView pageView, final FreehandTable table) {
        // Main mode reuses sizeCache, print mode uses the table's zoom cache, and every other mode
        // gets a new cache per call, so nothing persists between renders there.
        if (pageView.isMainMode()) {
            return this.sizeCache;
        } else if (pageView.isPrintMode()) {
            return table.getZoom();
        } else {
            return new SurfaceCache(this.scale);
        }
    }

    /**
     * Freehand drawing specific render phase.
     * @see ClippedRenderer#renderLayer(FreehandTable, SurfaceCache, ScaledDrawGraphics)
     * @see HitTestRenderer#renderLayer(FreehandTable, SurfaceCache, ScaledDrawGraphics)
     */
    abstract void renderLayer(
        FreehandTable entry,
        SurfaceCache cache,
        ScaledDrawGraphics graphics);

    private void renderStrokes(
        final AnnotationCollection<FreehandRecord> annotationsCollection,
        final SurfaceCache cache,
        final PageView pageView) {

        final List<BaseAnnotation> strokes = new ArrayList<BaseAnnotation>();
        // The first call creates the surface at canvas size; later calls update the cache scale
        // and resize the surface in place.
        if (cache.getSurface() == null) {
            cache.obtainSurface(this.canvasWidth, this.canvasHeight);
        }
        else {
            cache.setScale(this.scale);
            cache.getSurface().setSize(this.canvasWidth, this.canvasHeight);
        }
        // Strokes are copied out of the collection's snapshot into this local list before drawing.
        strokes.addAll(annotationsCollection.snapshot());

        if (!strokes.isEmpty()) {
            // A painter is taken only when there is something to draw, and it is flushed even if
            // drawing throws.
            final Painter painter = cache.getSurface().getScaled(this.scale);
            try {
                renderList(strokes, painter, pageView);
            } finally {
                painter.flush();
            }
        }
    }

    final void renderDot(final BaseAnnotation annotation, final float size, final ScaledDrawGraphics graphics) {
        AnnotationPoint p = annotation.getPoints().get(0);
        // Sizes are truncated before use, e.g. size 4.5 at point (10.7, 20.2) gives offset 2,
        // square 4×4 at (8, 18).
        int offset = (int) size / 2;
        int x = (int) Math.floor(p.getFloatX() - offset);
        int y = (int) Math.floor(p.getFloatY() - offset);
        int w = (int) size;
        int h = (int) size;
        graphics.drawLine((double) x, (double) y, (double) w, (double) h);
    }        

    private void renderShape(
        final FreehandRecord shapeAnnotation,
        final SurfaceCache cache,
        final ScaledDrawGraphics graphics) {

        // Marking the live shape loaded keeps EraseRenderer from painting its single-point square;
        // renderOne resets the flag for snapshot strokes.
        shapeAnnotation.setLoaded(true);

        if (shapeAnnotation.isErase()) {
            // The surface may not exist yet when no snapshot stroke has been drawn into this
            // cache.
            if (cache.getSurface() == null) {
                cache.obtainSurface(this.canvasWidth, this.canvasHeight);
            }

            renderState(shapeAnnotation, cache.getSurface(), graphics);
        }
    }

    private void renderState(final BaseAnnotation mark, final AnnotationSurface surface, final ScaledDrawGraphics graphics) {
        Painter painter = surface.getScaled(this.scale);
        try {
            // A gesture that has just begun draws its newest point, an ongoing or ending one draws
            // only its new segments, and an idle one is drawn in full.
            switch (mark.getMode()) {
                case STATE_BEGAN:
                    renderWithMode(mark, painter, DrawMode.LAST_POINT_ONLY);
                    break;

                case STATE_CHANGED:
                case STATE_END:
                    renderWithMode(mark, painter, DrawMode.LAST_SEGMENT_ONLY);
                    break;

                case STATE_NONE:
                	renderWithMode(mark, painter, DrawMode.FULL_STROKE);
                    break;
            }
        } finally {
            painter.flush();
        }
    }

    /**
     * Draws directly on the graphics, only for strokes still in a gesture that are not erase
     * strokes and have a non-empty path.
     */
    public final void renderVisibleAnnotations(
        final PageView pageView,
        final ScaledDrawGraphics graphics,
        final List<? extends BaseAnnotation> visibleAnnotations) {

        if (visibleAnnotations.isEmpty()) {
            return;
        }

        for (final BaseAnnotation annotation : visibleAnnotations) {
            if (annotation.getMode() != GestureState.STATE_NONE
                && !annotation.isErase()
                && !annotation.getPathRenderer().isEmpty()) {

                this.renderAnnotation(graphics, annotation, pageView.getPage());
            }
        }
    }

    /**
     * Unlike renderVisibleAnnotations, the gesture state is not checked, so finished strokes are
     * drawn too; the page is looked up once for the whole list.
     */
    public final void renderAnnotations(
        final PageView pageView,
        final ScaledDrawGraphics graphics,
        final List<BaseAnnotation> annotations) {

        if (annotations.isEmpty()) {
            return;
        }

        Page pageInfo = pageView.getPage();

        for (final BaseAnnotation annotation : annotations) {
            if (!annotation.isErase()
                && !annotation.getPathRenderer().isEmpty()) {

                this.renderAnnotation(graphics, annotation, pageInfo);
            }
        }
    }

    /**
     * Render one {@link BaseAnnotation}.
     * @param graphics {@link ScaledDrawGraphics} to draw to.
     * @param annotation {@link BaseAnnotation} to draw.
     * @param page Current page dimensions needed for highlighter.
     * @see HitTestRenderer#renderAnnotation(ScaledDrawGraphics, BaseAnnotation, Page)
     * @see ClippedRenderer#renderAnnotation(ScaledDrawGraphics, BaseAnnotation, Page)
     */
    abstract void renderAnnotation(
        ScaledDrawGraphics graphics,
        BaseAnnotation annotation,
        Page page);

    private void renderList(
        final List<BaseAnnotation> strokes,
        final Painter painter, 
        final PageView pageView) {
        
        try {
            // A ConcurrentModificationException ends the loop early and is only logged, so the
            // strokes after that point are left out of this pass.
            synchronized(strokes) {
                for (final BaseAnnotation stroke : strokes) {
                    // Strokes flagged as erased are skipped entirely.
                    if (!stroke.isErased()) {
                        renderOne(stroke, painter, pageView);
                    }
                }
            }
        } catch(final ConcurrentModificationException exception) {
            logger.info("concurrent modification in freehand ignored", exception);
        }
    }

    private void renderOne(final BaseAnnotation stroke, final Painter painter, final PageView pageView) {
    	// Clearing the loaded flag lets EraseRenderer paint short erase strokes as a single square
    	// during a full repaint.
    	stroke.setLoaded(false);

        // Erase strokes are repainted in full with the erase colour; all others go through
        // renderPreview.
        if (stroke.isErase()) {
            this.renderFull(stroke, painter);
        } else {
        	this.renderPreview(stroke, painter, pageView);
        }
    }

    private void renderPreview(final BaseAnnotation stroke, final Painter painter,
        final PageView pageView) {

        // In main mode strokes the eraser may not remove are drawn gray with opacity raised to at
        // least 0.3, so 0.1 or null becomes 0.3. Other strokes keep their colour and opacity.
        final boolean ownWhiteboard = pageView.isMainMode()
            && pageView.getDocumentViewer().isOwnAnnotation((Annotation) stroke);

        // The eraser-protected case uses gray, and opacity becomes max(opacity, 0.3), e.g. 0.5
        // stays 0.5.
        final Color color;
        Float opacity;
        if (ownWhiteboard) {
        	color = AnnotationStyle.GRAY;
            opacity = stroke.getOpacity();

            if (opacity == null || opacity < 0.3f) {
                opacity = 0.3f;
            }
        } else {
        	color = stroke.getColor();
        	opacity = stroke.getOpacity();
        }

        // Snapshot strokes are always drawn in full; only the live erase gesture uses the
        // incremental modes.
        this.strokeRenderer.render(
            stroke,
            color,
            opacity, painter, DrawMode.FULL_STROKE);
    }

    private void renderWithMode(final BaseAnnotation shape, final Painter painter, final DrawMode mode) {
        // The erase colour is always used, with the shape's own opacity.
        this.eraseRenderer.render(shape, EraseRenderer.eraseColor, shape.getOpacity(), painter, mode);
    }

    private void renderFull(final BaseAnnotation shape, final Painter painter) {
        this.renderWithMode(shape, painter, DrawMode.FULL_STROKE);
    }

    /**
     * Draws the surface onto the painter with the preview renderer.
     *
     * @param surface
     * @param painter
     */
    public void renderSurface(final AnnotationSurface surface, final Painter painter) {
        this.previewRenderer.renderSurface(surface, painter);
    }

    public final Point getPoint() {
        return this.origin;
    }

    public final void setPoint(final Point point) {
        this.origin = point;
    }

    /** Draws the pointer of the page: as updatePointer. */
    public final void renderPointer(final PageView pageView, final ScaledDrawGraphics graphics) {
        // Only delegates to updatePointer; the two behave the same.
        updatePointer(pageView, graphics);
    }

    public final void updatePointer(final PageView pageView, final ScaledDrawGraphics graphics) {
        final Point p = this.getPoint();
        
        // Drawn only in main mode with a point set. The size is the page's render label parsed as
        // a Float (Float.valueOf throws on non-numeric text) and then clamped by computeWidth to
        // 20–60.
        if (pageView.isMainMode() && p != null) {
            final int size = (int) FreehandRenderer.computeWidth(Float.valueOf(pageView.getViewer().getPage().getRenderLabel()));
            drawCursorDot(size, p, graphics);
        }
    }

    private static void drawCursorDot(final int size, final Point normPoint, final ScaledDrawGraphics graphics) {
        // pushState and popState keep the antialias and colour changes from leaking into later
        // drawing.
        graphics.getGraphics().pushState();
        graphics.getGraphics().setAntialias(SWT.ON);
        graphics.getGraphics().setBackgroundColor(Theme.eraserColor.getColor());

        // Centres the cursor on the point, e.g. (200,150) with size 60 gives (170,120).
        final int x = normPoint.x - size / 2;
        final int y = normPoint.y - size / 2;

        graphics.drawLine((double) x, (double) y, (double) size, (double) size);        
        graphics.drawOval(x, y, size, size);
        
        graphics.getGraphics().popState();
    }
}
