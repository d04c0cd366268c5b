/*
 * Draws a page's freehand annotations by caching the committed strokes in an off-screen buffer and
 * then copying that buffer onto the view's graphics. The page annotations object keeps one buffer
 * for each of the thumbnail, main and picture-in-picture views; any other view gets a new buffer
 * on every call. renderAnnotationsAfterCheck sets the scale, width and height fields, and the
 * private helpers read them, so those helpers are only valid after it has run. The in-progress
 * temp stroke is drawn last. An eraser temp stroke is drawn into the buffer. A pen temp stroke is
 * drawn straight onto the view. The eraser cursor location is set by the caller, then drawn and
 * cleared once by drawEraserIcon.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.anywherepad.ui.utils.UiUtils;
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

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class renders a PadFreehandPageAnnotations to a given graphics context.
 * 
 */
public class PadFreehandPageAnnotationsRenderer extends
        PadPageAnnotationsRenderer {
    
    private static final Log logger = LogFactory
            .getLog(PadPageAnnotationsRenderer.class);
    
    /**
     * Scaled to 53x53 pixels. drawEraserIcon subtracts 26 from each coordinate so the image sits
     * roughly centred on the cursor point.
     */
    public static final Image ERASER_IMG =
    	UiUtils.getImage("images/eraser.png").getScaledInstance(53,53,
    			Image.SCALE_DEFAULT);
    
    /**
     * Draws the pen temp stroke. This is a separate SmoothCurveRenderer instance from
     * smoothCurveRenderer, and each one keeps its own saved antialiasing hint.
     */
    private SmoothCurveRenderer freehandRenderer;
    
    private EraserStrokeRenderer eraserRenderer;
    
    private SmoothCurveRenderer smoothCurveRenderer;
    
    private BufferedRenderer bufferedRenderer;
    
    private float scale;
    
    private int width;
    
    private int height;
    
    /**
     * Null means no eraser icon is pending. drawEraserIcon resets it to null after drawing the
     * icon once.
     */
    private Point location = null;

    public PadFreehandPageAnnotationsRenderer() {
        freehandRenderer = new SmoothCurveRenderer();
        eraserRenderer = new EraserStrokeRenderer();
        smoothCurveRenderer = new SmoothCurveRenderer();
        bufferedRenderer = new BufferedRenderer();
    }

    protected void renderAnnotationsAfterCheck(
            PadPageAnnotations pageAnnotations, ZoomedGraphics zg,
            PageView pageView) {
        ViewerData data = pageView.getData();
        PageInfo pageInfo = data.getPageInfo(pageView.getPageNo());
    	
        PadFreehandPageAnnotations freehandPageAnnots = 
            (PadFreehandPageAnnotations)pageAnnotations;
        
        
        // A zero or negative scale is replaced by 1 so the buffer size stays positive. For
        // example, a scale of 1.5 on a 600-wide page gives a width of 900. The ZoomedGraphics
        // created later still use zg's raw scale.
        scale = zg.getScale();
        scale = (scale <= 0 ? 1 : scale);
        width = (int)(scale * pageInfo.getWidth());
        height = (int)(scale * pageInfo.getHeight());
        
        //create freehand buffer if null
        FreehandBuffer freehandBuffer = null;
        if(pageView.isSide()){
        	if(freehandPageAnnots.getThumbBuffer() == null){
        		freehandPageAnnots.setThumbBuffer(new FreehandBuffer(scale));
        	}
        	freehandBuffer = freehandPageAnnots.getThumbBuffer();
        }else if (pageView.isMain()){
        	if(freehandPageAnnots.getMainBuffer() == null){
        		freehandPageAnnots.setMainBuffer(new FreehandBuffer(scale));
        	}
        	freehandBuffer = freehandPageAnnots.getMainBuffer();
        } else if (pageView.isPip()) {
            if (freehandPageAnnots.getPipBuffer() == null) {
                freehandPageAnnots.setPipBuffer(new FreehandBuffer(scale));
            }
            freehandBuffer = freehandPageAnnots.getPipBuffer();
        } else{
            freehandBuffer = new FreehandBuffer(scale);
        }
        
        // Committed strokes must be brought up to date and copied to the view before the temp
        // stroke goes on top.
        renderPageAnnotationsToBuffer(freehandPageAnnots, freehandBuffer, zg);
        
        FreehandAnnotation tempStroke = freehandPageAnnots.getTempStroke();
        int lastState = freehandPageAnnots.getLastState();
        // When lastState is 0, no temp stroke is drawn. The listeners set lastState to 3 after
        // saving a finished stroke, so at that point only an eraser temp stroke is still drawn.
        if (lastState != 0) {
        	if (tempStroke.isErase() 
        			|| lastState != 3) {
        		renderTempAnnotationToBuffer(
        				(PadFreehandAnnotation)freehandPageAnnots.
        					getTempStroke(), 
        				freehandBuffer, zg);
        	}
        }
    }
    
    public void drawEraserIcon(PageView pageView, ZoomedGraphics zg){
    	Point p = getEraserCursorLocation();
    	if(pageView.isMain() && p != null){
    		zg.drawImage(ERASER_IMG, p.x - 26, p.y-26);
    		setEraserCursorLocation(null);
    	}
    }
    
    /**
     * The buffer records the scale it was drawn at. An exact float mismatch forces a full redraw
     * at the new size.
     */
    private boolean isZoomChanged(FreehandBuffer freehandBuffer) {
        if (freehandBuffer.getScale() != scale) {
            return true;
        }
        return false;
    }
    
    private void renderPageAnnotationsToBuffer(
            PadFreehandPageAnnotations pageAnnotations, 
            FreehandBuffer freehandBuffer, ZoomedGraphics zg) {
        GraphicsBuffer buffer = null;
        // A buffer with no image yet is created at the current width and height and filled with
        // every committed stroke. The stroke count is then stored so later passes only add new
        // strokes.
        if (freehandBuffer.getBuffer() == null) {
            freehandBuffer.createMainBuffer(width, height);
            buffer = freehandBuffer.getBuffer();
            Graphics2D bufferG = buffer.createGraphics();
            try {
                renderAll(pageAnnotations.getAnnotations(), 
                        createZoomedGraphics(
                                bufferG, zg.getScale()));
            } finally {
                bufferG.dispose();
            }
            freehandBuffer.setLastRenderedStroke(
                    pageAnnotations.getAnnotations().size());
        } else if (isZoomChanged(freehandBuffer)) {
            freehandBuffer.setScale(scale);
            buffer = freehandBuffer.getBuffer();
            buffer.resize(width, height);
            Graphics2D bufferG = buffer.createGraphics();
            try {
                renderAll(pageAnnotations.getAnnotations(), 
                        createZoomedGraphics(
                                bufferG, zg.getScale()));
            } finally {
                bufferG.dispose();
            }
            freehandBuffer.setLastRenderedStroke(
                    pageAnnotations.getAnnotations().size());
        } else if (3 
        		== pageAnnotations.getLastState()) {
            buffer = freehandBuffer.getBuffer();
            
            int startIndex = freehandBuffer.getLastRenderedStroke();
            int lastIndex = pageAnnotations.getAnnotations().size() - 1;
            Graphics2D bufferG = buffer.createGraphics();
            try {
                for (int i = startIndex; i <= lastIndex; i++) {
                    FreehandAnnotation annotation = 
                        (FreehandAnnotation)pageAnnotations.
                            getAnnotations().get(i);
                    renderStroke(annotation, createZoomedGraphics(
                            bufferG, zg.getScale()));
                }
    		} finally {
    			bufferG.dispose();
    		}
    		freehandBuffer.setLastRenderedStroke(lastIndex + 1);
        }
        
        // The buffer is copied here unless an eraser temp stroke is pending. In that case
        // renderTempEraser copies it after erasing into it, so the buffer is copied exactly once
        // per pass.
        if (pageAnnotations.getLastState() == 0
                || !pageAnnotations.getTempStroke().isErase()) {
        	renderBufferedGraphics(freehandBuffer.getBuffer(), zg);
        }
    }
    
    private void renderTempAnnotationToBuffer(PadFreehandAnnotation tempStroke,
    		FreehandBuffer freehandBuffer, ZoomedGraphics zg) {
        if (tempStroke.isErase()) {
            renderTempEraser(tempStroke, freehandBuffer.getBuffer(), zg);
        } else {
            renderTempFreehand(tempStroke, freehandBuffer, zg);
        }
    }
    
    /**
     * Eraser strokes are drawn into the buffer itself with a transparent colour, so the erased
     * pixels stay erased in the cached image. The temp stroke's state picks how much is drawn:
     * state 0 draws the full stroke, 1 only the last point, 2 and 3 only the last segment, and any
     * other state draws nothing. The buffer is still copied to the view after that.
     */
    private void renderTempEraser(FreehandAnnotation tempStroke, 
            GraphicsBuffer buffer, ZoomedGraphics g) {
        Graphics2D bufferG = buffer.createGraphics();
        try {
            ZoomedGraphics zg = createZoomedGraphics(
            		bufferG, g.getScale());
            switch (tempStroke.getState()) {
            case 0:
                renderEraserStroke(tempStroke, zg, 
                    FreehandRenderer.FreehandRenderMode.FULL_STROKE);
                break;
            case 1:
                renderEraserStroke(tempStroke, zg, 
                    FreehandRenderer.FreehandRenderMode.LAST_POINT_ONLY);
                break;
            case 2:
            case 3:
                renderEraserStroke(tempStroke, zg, 
                    FreehandRenderer.FreehandRenderMode.LAST_SEGMENT_ONLY);
                break;
            default:
                //do nothing
                break;
            }
        } finally {
            bufferG.dispose();
        }
        renderBufferedGraphics(buffer, g);
    }
	
	/**
	 * Drawn onto the view's graphics, not into the buffer, so the pen temp stroke is redrawn on
	 * every pass and never stays in the cached image.
	 */
	private void renderTempFreehand(FreehandAnnotation tempStroke, 
	        FreehandBuffer freehandBuffer, ZoomedGraphics zg) {
        renderFreehandStroke(tempStroke, zg, 
	            FreehandRenderer.FreehandRenderMode.FULL_STROKE);
	}
	
	private ZoomedGraphics createZoomedGraphics(Graphics2D g, float scale) {
	    return new ZoomedGraphics(g, scale);
	}
    
    /**
     * Holds the list's monitor while iterating. If a ConcurrentModificationException is thrown
     * anyway, it is logged and the rest of the list is skipped for this pass.
     */
    private void renderAll(List<FreehandAnnotation> freehandStrokes, 
            ZoomedGraphics zg) {
        try {
            synchronized (freehandStrokes){
                for (FreehandAnnotation stroke : freehandStrokes) {
                    renderStroke(stroke, zg);
                }
            }
        }catch(ConcurrentModificationException e){
            logger.info("concurrent modification in freehand ignored", e);
        }
    }
    
    /**
     * Committed strokes are always drawn in full. Erasers use the eraser renderer, and all other
     * strokes use smoothCurveRenderer.
     */
    private void renderStroke(FreehandAnnotation stroke, ZoomedGraphics zg) {
        if (stroke.isErase()) {
            renderEraserStroke(stroke, zg);
        } else {
            renderSmoothFreehandStroke(stroke, zg);
        }
    }
    
    private void renderFreehandStroke(FreehandAnnotation freehandStroke, ZoomedGraphics zg, 
            FreehandRenderer.FreehandRenderMode mode) {
        this.freehandRenderer.render(freehandStroke, 
                freehandStroke.getColor(),
                zg, mode);
    }
    
    private void renderSmoothFreehandStroke(FreehandAnnotation freehandStroke, 
            ZoomedGraphics zg) {
        this.smoothCurveRenderer.render(freehandStroke, 
                freehandStroke.getColor(), 
                zg, FreehandRenderer.FreehandRenderMode.FULL_STROKE);
    }
    
    private void renderEraserStroke(FreehandAnnotation eraserStroke, 
            ZoomedGraphics zg, FreehandRenderer.FreehandRenderMode mode) {
        this.eraserRenderer.render(eraserStroke, 
                EraserStrokeRenderer.TRANSPARENT, zg, mode);
    }
    
    private void renderEraserStroke(FreehandAnnotation eraserStroke, 
            ZoomedGraphics zg) {
        renderEraserStroke(eraserStroke, zg, 
                FreehandRenderer.FreehandRenderMode.FULL_STROKE);
    }

    /**
     * Copies the buffer through the raw Graphics2D wrapped by the ZoomedGraphics.
     */
    public void renderBufferedGraphics(GraphicsBuffer buffer, ZoomedGraphics g) {
        bufferedRenderer.renderGraphics(buffer, g.getGraphics());
    }

	public Point getEraserCursorLocation() {
		return location;
	}

	public void setEraserCursorLocation(Point location) {
		this.location = location;
	}
    
}
