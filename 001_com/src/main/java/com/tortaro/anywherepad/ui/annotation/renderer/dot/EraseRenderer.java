/*
 * Paints erase strokes onto a painter, always in the fixed eraseColor whatever colour the stroke
 * carries. FreehandRenderer.render calls beginStroke, then renderStroke, then endStroke. When
 * painter.isAwt() is true, beginStroke swaps in a Clear composite and stores the previous one in
 * outCompos, and endStroke puts it back, so the two calls must pair. renderStroke paints a short
 * unloaded stroke as one square and otherwise only applies the path's line style.
 */
package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.graphics.Painter;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EraseRenderer extends FreehandRenderer {
    private final Logger logger = LoggerFactory.getLogger(DotRenderer.class);
    private TexturePaint texture;
    private Composite outCompos;
    
    /**
     * Shared with FreehandLayer, which passes it as the colour of every erase render.
     */
    public static final Color eraseColor = CursorFactory.getColor(1);
    
    @Deprecated
    public void setTextureFromImage(final BufferedImage image, final Rectangle bounds) {
        // The texture's anchor rectangle always starts at 0,0 with the bounds' size; the bounds' x
        // and y are ignored.
        setTexture(new TexturePaint(image, new Rectangle(0, 0, bounds.width, bounds.height)));
    }

    public void setTexture(final TexturePaint texture) {
        this.texture = texture;
    }
    
    public TexturePaint getTexture() {
        return this.texture;
    }

    @Override
    protected Color resolveColor(final Color c) {
        // The argument is ignored, null included, so erase strokes never take their own colour.
        return eraseColor;
    }
    
	@Override
	protected void beginStroke(final Painter painter, final Float size) {
        // computeWidth clamps the size to 20–60 (null gives 60) and scales it to the current
        // viewer page.
        painter.setLineWidth(FreehandRenderer.computeWidth(size));
        if (painter.isAwt()) {
            // remember the composite so endStroke can restore it
            outCompos = painter.asDraw2dPainter().getComposite();
            painter.asDraw2dPainter().setComposite(AlphaComposite.Clear);            
        } else {
        	// Antialiasing is turned off here for hard erase edges; endStroke does not turn it
        	// back on.
        	painter.asAwtPainter().getGraphics().setAntialias(SWT.OFF);
        }  
	}

	@Override
	protected void endStroke(final Painter painter) {
        // outCompos holds the composite from the most recent beginStroke, so this restores the
        // right value only when begin and end calls alternate.
        if (painter.isAwt()) {
            painter.asDraw2dPainter().setComposite(outCompos);                        
        }    	
	}    
    
	@Override
    protected void renderStroke(final BaseAnnotation stroke, final Painter painter, final DrawMode mode) {
        if (painter != null) {
            final PathShape path = stroke.getPathRenderer();

            // Truncated to whole pixels, e.g. size 40 on a page 918 units wide scales to 60.
            final int width = (int) FreehandRenderer.computeWidth(stroke.getSize());

            // An unloaded stroke of one or two points is painted as one square at its path's first
            // point. A stroke with an empty path but recorded points falls back to its own first
            // point. Any other stroke only gets the path's line style set.
            if (stroke.getPoints().size() <= 2 && path.getPoints().size() > 0 && path.getPoints().get(0) != null && !stroke.isLoaded()) {
                paintSinglePoint(painter, width, path.getPoints().get(0));
            } else if (path.getPoints().size() == 0 && stroke.getPoints().size() > 0) {
                paintSinglePoint(painter, width, stroke.getPoints().get(0));
            } else {
            	painter.setLineStyle(path);
            }
        }
    }

    private void paintSinglePoint(final Painter painter, final int width, final AnnotationPoint p) {
        try {
        	// Centres the square on the point, e.g. point (100,100) with width 60 starts at
        	// (70,70), with the width as both of the last two arguments.
        	painter.drawLine((int) p.getX() - width / 2, (int) p.getY() - width / 2, width,width);
        } catch (Exception e) {
            // Any painting failure is logged and swallowed, so the rest of the render pass goes
            // on.
            logger.error("Error painting single point erase annotation ", e);
        }
    }    
}
