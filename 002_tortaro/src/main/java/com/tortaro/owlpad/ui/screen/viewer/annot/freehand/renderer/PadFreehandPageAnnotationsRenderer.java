/*
 * Draws a page's freehand and eraser strokes through a raster buffer that is reused between
 * paints. renderAnnotationsAfterCheck sets the scale, width and height fields and picks a
 * FreehandBuffer: cached on the annotations object for side and main views, new for any other
 * view. It then brings that buffer up to date, copies it onto the screen graphics and draws the
 * in-progress stroke. Finished strokes are rasterized incrementally from the buffer's
 * last-rendered-stroke index. A full redraw happens when the buffer has no raster, a repaint is
 * forced or the scale has changed.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.buffer.BufferedRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.buffer.FreehandBuffer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.buffer.GraphicsBuffer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renderer for Freehand page annotations.
 * Buffered rendering is used to optimize drawing speed while user draws the
 * stroke.
 * 
 */
public class PadFreehandPageAnnotationsRenderer extends PadPageAnnotationsRenderer {
    
    /**
     * Messages are logged under the parent class's category, not this class's.
     */
    private static final Log logger = LogFactory.getLog(PadPageAnnotationsRenderer.class);
    
    /**
     * Eraser image scaled to the eraser size
     */
    @Deprecated
    public static final Image ERASER_IMG = UiUtils.getImage("images/eraser.png").getScaledInstance(
            (int) FreehandRenderer.computeEraserStrokeSize(), (int) FreehandRenderer.computeEraserStrokeSize(),
            java.awt.Image.SCALE_DEFAULT);

   

    /**
     * freehandRenderer and smoothCurveRenderer are separate SmoothCurveRenderer objects, so each
     * keeps its own saved antialiasing hint.
     */
    public PadFreehandPageAnnotationsRenderer() {
        freehandRenderer = new SmoothCurveRenderer();
        eraserRenderer = new EraserStrokeRenderer();
        smoothCurveRenderer = new SmoothCurveRenderer();
        bufferedRenderer = new BufferedRenderer();
    }
    @Override
    protected void renderAnnotationsAfterCheck(PadPageAnnotations pageAnnotations, ZoomedGraphics zg, PageView pageView, boolean isShared) {
        ViewerData data = pageView.getData();
        PageInfo pageInfo = data.getPageInfo(pageView.getPageNo());

        PadFreehandPageAnnotations freehandPageAnnotations = (PadFreehandPageAnnotations) pageAnnotations;
        // fall back to a scale of 1 if the scale is not positive
        this.scale = zg.getScale();
        // A scale of 0 or less becomes 1. With scale 1.5 and a 612×792 page, the buffer size
        // becomes 918×1188.
        this.scale = (this.scale <= 0) ? 1 : this.scale;
        this.width = (int) (this.scale * pageInfo.getWidth());
        this.height = (int) (this.scale * pageInfo.getHeight());

        FreehandBuffer freehandBuffer = null;
        // Cached buffers are created at the current scale; a later zoom is detected by
        // isZoomChanged, which resizes and redraws them.
        if (pageView.isSide()) {
            // for sideview we do not want to rasterize each and every zoom context
            if (freehandPageAnnotations.getThumbBuffer() == null) {
                freehandPageAnnotations.setThumbBuffer(new FreehandBuffer(scale));
            }
            freehandBuffer = freehandPageAnnotations.getThumbBuffer();
        } else if (pageView.isMain()){
            // main view should try to preserve the cached buffer if possible
            if (freehandPageAnnotations.getMainBuffer() == null) {
                freehandPageAnnotations.setMainBuffer(new FreehandBuffer(scale));
            }
            freehandBuffer = freehandPageAnnotations.getMainBuffer();
        } else {
            // other views render into a fresh buffer every time
            freehandBuffer = new FreehandBuffer(scale);
        }

        // A new buffer has no raster yet, so the full-render branch runs for it.
        renderPageAnnotationsToBuffer(freehandPageAnnotations, freehandBuffer, zg, pageView, isShared);

        // now we draw the temp annotation, if available
        
        FreehandAnnotation tempStroke = freehandPageAnnotations.getTempStroke();

        // get the last state
        int lastState = freehandPageAnnotations.getLastState();    
        
         // The temp stroke is drawn only while a gesture state exists. A finished freehand stroke
         // (STATE_END, not erase) is skipped here because it is already in the annotation list and
         // was just rasterized incrementally. An erase stroke is still drawn at STATE_END.
         if (lastState != FreehandAnnotation.STATE_NONE) {
            if (tempStroke.isErase() || (lastState != FreehandAnnotation.STATE_END)) 
               {
             renderTempAnnotationToBuffer( (PadFreehandAnnotation)freehandPageAnnotations.getTempStroke(), freehandBuffer, zg);
            }
         }
    }
    
    /**
     * Requests the image and scales it to the current eraser size on each call, unlike ERASER_IMG,
     * which is sized once when the class loads.
     */
    public Image getEraserImage() {
        return UiUtils.getImage("images/eraser.png").getScaledInstance(
                (int) FreehandRenderer.computeEraserStrokeSize(), (int) FreehandRenderer.computeEraserStrokeSize(),
                java.awt.Image.SCALE_DEFAULT);
    }
    
    /**
     * Only the main view draws the icon. It is centred on the stored point: with size 53 and p at
     * (100,100), it is drawn at (74,74). The point is then cleared, so each location set produces
     * one draw.
     */
    public void drawEraserIcon(PageView pageView, ZoomedGraphics zg) {
        Point p = getEraserCursorLocation();
        if( pageView.isMain() && p != null) {
            
            zg.drawImage(getEraserImage(), p.x - (int) FreehandRenderer.computeEraserStrokeSize() / 2,
                    p.y - (int) FreehandRenderer.computeEraserStrokeSize() / 2);
                
            setEraserCursorLocation(null);
        }
        
    }
    
    /**
     * Compares the buffer's scale with the scale field set at the start of
     * renderAnnotationsAfterCheck, using exact float equality.
     */
    private boolean isZoomChanged(FreehandBuffer freehandBuffer) {
        if (freehandBuffer.getScale() != scale) return true;
        return false;
    }

    private void renderPageAnnotationsToBuffer(PadFreehandPageAnnotations pageAnnotations, FreehandBuffer freehandBuffer, ZoomedGraphics zg, PageView pageView, boolean isShared) {

        //first check if the buffer exists
        GraphicsBuffer buffer = null;

        // This branch draws every stroke into a newly created raster when the buffer has none or
        // the page view demands a full repaint.
        if (freehandBuffer.getBuffer() == null || pageView.isForceRepaint()) {
            //no buffer yet, so generate all the page annotations
            // ensure main buffer first
            freehandBuffer.createMainBuffer(width, height);
            buffer = freehandBuffer.getBuffer();
            Graphics2D bufferG = buffer.createGraphics();

            try {
                renderAll(pageAnnotations.getAnnotations(), createZoomedGraphics(bufferG, zg.getScale()), pageView);
            } finally {
                bufferG.dispose();
            }
            // Recording the stroke count makes the next incremental pass start after the strokes
            // drawn here.
            freehandBuffer.setLastRenderedStroke(pageAnnotations.getAnnotations().size());
        } else {
            // we will have to use the existing buffer
            if (isZoomChanged(freehandBuffer)) {
                
                // The new scale is stored before redrawing, so the next paint at this zoom takes
                // the incremental path.
                freehandBuffer.setScale(scale);
                
                buffer = freehandBuffer.getBuffer();
                buffer.resize(width, height); 
                Graphics2D bufferG = buffer.createGraphics();
                
                try {
                    renderAll(pageAnnotations.getAnnotations(), createZoomedGraphics(bufferG, zg.getScale()), pageView);
                } finally {
                    bufferG.dispose();
                }
                freehandBuffer.setLastRenderedStroke(pageAnnotations.getAnnotations().size());
            } else if (pageAnnotations.getLastState() == FreehandAnnotation.STATE_END) {
                    // At the end of a gesture, only strokes added since the last pass are drawn.
                    // With lastRenderedStroke 5 and 7 strokes, indices 5 and 6 are drawn and 7 is
                    // stored. If nothing was added, startIndex exceeds lastIndex and the loop
                    // draws nothing.
                    buffer = freehandBuffer.getBuffer();

                    int startIndex = freehandBuffer.getLastRenderedStroke();
                    int lastIndex = pageAnnotations.getAnnotations().size() - 1;

                    
                    // render starting from the last rendered stroke
                    // this includes the last stroke
                    Graphics2D bufferG = buffer.createGraphics();                    
 
                    try {
                        for (int i = startIndex; i <= lastIndex; i++) {
                            FreehandAnnotation annotation = pageAnnotations.getAnnotations().get(i);
                            renderStroke(annotation, createZoomedGraphics(bufferG, zg.getScale()), pageView);
                        }
                    } finally {
                        bufferG.dispose();
                    }
                    freehandBuffer.setLastRenderedStroke(lastIndex + 1);                    
            }
        }
        // draw the buffered graphics to the main graphics
        if (pageAnnotations.getLastState() == FreehandAnnotation.STATE_NONE || (!pageAnnotations.getTempStroke().isErase())) {
            // During an erase gesture the copy is left to renderTempEraser, which copies the
            // buffer after the eraser pass. The state check comes first, so getTempStroke is not
            // queried when no gesture is active.
            renderBufferedGraphics(freehandBuffer.getBuffer(), zg);
        }
    }

    /**
     * An eraser temp stroke is drawn into the cached raster; a freehand temp stroke is drawn
     * straight onto the screen graphics and never enters the buffer.
     */
    private void renderTempAnnotationToBuffer(PadFreehandAnnotation tempStroke, FreehandBuffer freehandBuffer, ZoomedGraphics zg) {
        if (tempStroke.isErase()) {
            renderTempEraser(tempStroke, freehandBuffer.getBuffer(), zg);
        } else {
            renderTempFreehand(tempStroke, freehandBuffer, zg);
        }
    }

    /**
     * The gesture state picks how much to draw: the whole stroke with no state, the last point on
     * BEGAN, and new segments on CHANGED or END. drawSubStroke tracks progress through the
     * stroke's last-rendered-point index. For example, with 5 points and index 2, it draws
     * segments 2→3 and 3→4 and stores 3.
     */
    private void renderTempEraser(FreehandAnnotation tempStroke, GraphicsBuffer buffer, ZoomedGraphics g) {
        Graphics2D bufferG = buffer.createGraphics();
        try {
            ZoomedGraphics zg = createZoomedGraphics(bufferG, g.getScale());
            switch (tempStroke.getState()) {
            case FreehandAnnotation.STATE_NONE:
                renderEraserStroke(tempStroke, zg, FreehandRenderer.FreehandRenderMode.FULL_STROKE);
                break;
            case FreehandAnnotation.STATE_BEGAN:
                renderEraserStroke(tempStroke, zg, FreehandRenderer.FreehandRenderMode.LAST_POINT_ONLY);
                break;
            case FreehandAnnotation.STATE_CHANGED:
            case FreehandAnnotation.STATE_END:
                renderEraserStroke(tempStroke, zg, FreehandRenderer.FreehandRenderMode.LAST_SEGMENT_ONLY);
                break;
            }
        } finally {
            bufferG.dispose();
        }
        // The buffer is copied to the screen only after the eraser pass, so the erased result is
        // what appears.
        renderBufferedGraphics(buffer, g);
    }

    private void renderTempFreehand(FreehandAnnotation tempStroke, FreehandBuffer freehandBuffer, ZoomedGraphics zg) {
        // SmoothCurveRenderer ignores the mode and draws the whole path, so the stroke is redrawn
        // on every paint until the gesture ends.
        renderFreehandStroke(tempStroke, zg, FreehandRenderer.FreehandRenderMode.FULL_STROKE);
    }

    
    private ZoomedGraphics createZoomedGraphics(Graphics2D g, float scale) {
        return new ZoomedGraphics(g, scale);
    }
    
    /**
     * Iteration holds the list's monitor, so it is serialized against other code that synchronizes
     * on the same list. A concurrent modification is logged at info level and swallowed, so the
     * paint still completes.
     */
    private void renderAll(List<FreehandAnnotation> freehandStrokes, ZoomedGraphics zg, PageView pageView) {
        try {
            synchronized (freehandStrokes) {
                for (FreehandAnnotation stroke : freehandStrokes) {
                    renderStroke(stroke, zg, pageView);
                }
            }
        } catch (ConcurrentModificationException e) {
            logger.info("concurrent modification in freehand ignored", e);
            
        }
    }

    /**
     * Finished freehand strokes go through smoothCurveRenderer, and the temp stroke goes through
     * freehandRenderer.
     */
    private void renderStroke(FreehandAnnotation stroke, ZoomedGraphics zg, PageView pageView) {
        if (stroke.isErase()) {
            renderEraserStroke(stroke, zg);
        } else {
            renderSmoothFreehandStroke(stroke, zg);
        }
    }
    
    private void renderFreehandStroke(FreehandAnnotation freehandStroke, ZoomedGraphics zg,
            FreehandRenderer.FreehandRenderMode mode) {
        // A stroke the viewer reports as grayed out is drawn in gray instead of its own color.
        boolean isGrayedOut = SWTUtils.getViewer().getData().isAnnotationGrayedOut(freehandStroke);
        freehandRenderer.render(freehandStroke, isGrayedOut ? Color.GRAY : freehandStroke
                .getColor(), zg, mode);
    }

    private void renderSmoothFreehandStroke(FreehandAnnotation freehandStroke, ZoomedGraphics zg) {
        boolean isGrayedOut = SWTUtils.getViewer().getData().isAnnotationGrayedOut(freehandStroke);
        smoothCurveRenderer.render(freehandStroke, isGrayedOut ? Color.GRAY : freehandStroke
                .getColor(), zg, FreehandRenderer.FreehandRenderMode.FULL_STROKE);
    }

    private void renderEraserStroke(FreehandAnnotation eraserStroke, ZoomedGraphics zg, FreehandRenderer.FreehandRenderMode mode) {
        // EraserStrokeRenderer replaces any color with TRANSPARENT anyway, so the argument only
        // documents intent.
        eraserRenderer.render(eraserStroke, EraserStrokeRenderer.TRANSPARENT, zg, mode);
    }

    private void renderEraserStroke(FreehandAnnotation eraserStroke, ZoomedGraphics zg) {
        renderEraserStroke(eraserStroke, zg, FreehandRenderer.FreehandRenderMode.FULL_STROKE);
    }

    public void renderBufferedGraphics(GraphicsBuffer buffer, ZoomedGraphics g) {
         bufferedRenderer.renderGraphics(buffer, g.getGraphics());
    }


    
    /**
     * Current viewer scale.
     */
    private float                        scale;

    /**
     * page image width
     */
    private int                          width;

    /**
     * page image height
     */
    private int                          height;

    /**
     * Simple object that renders freehand stroke.
     */
    private SmoothCurveRenderer          freehandRenderer;

    /**
     * Simple object that renders eraser stroke.
     */
    private EraserStrokeRenderer         eraserRenderer;

    /**
     * Simple object that renders freehand stroke using curve.
     */
    private SmoothCurveRenderer          smoothCurveRenderer;

    /**
     * Copies a GraphicsBuffer's contents onto a Graphics2D; it is used by renderBufferedGraphics.
     */
    private BufferedRenderer             bufferedRenderer;
    
    
    public Point getEraserCursorLocation() {
        return location;
    }

    
    public void setEraserCursorLocation(Point location) {
        this.location = location;
    }


    /**
     * The eraser cursor position is set through setEraserCursorLocation and consumed and reset to
     * null by drawEraserIcon.
     */
    private Point location = null;
    

}
