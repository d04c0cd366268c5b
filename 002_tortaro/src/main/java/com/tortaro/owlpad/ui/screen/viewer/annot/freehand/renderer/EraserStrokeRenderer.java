/*
 * Supplies eraser settings to the render sequence in FreehandRenderer. Any requested color becomes
 * fully transparent, and the line width is the eraser size derived from page width. The class also
 * holds an optional texture paint.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * 
 * Renders eraser stroke. Eraser is just a transparent stroke.
 * 
 */
public class EraserStrokeRenderer extends FreehandRenderer {
    /**
     * Annotation transparent color.
     */
    public static final Color  TRANSPARENT    = new Color(0, 0, 0, 0);

    @Deprecated
    public void setTexturePaint(BufferedImage image, Rectangle bounds) {
        // The paint's anchor rectangle starts at the origin and takes only the width and height of
        // bounds; the x and y of bounds are ignored.
        setEraserTexturePaint(new TexturePaint(image, new Rectangle(0, 0, bounds.width, bounds.height)));
    }

    
    public void setEraserTexturePaint(TexturePaint eraserTexturePaint) {
        this.eraserTexturePaint = eraserTexturePaint;        
    }

    
    public TexturePaint getEraserTexturePaint() {
        return eraserTexturePaint;
    }

    private TexturePaint eraserTexturePaint; 
    
    @Override
    protected Color setAnnotationColor(Color color) {
        return TRANSPARENT;
    }
    
    @Override
    protected void setStroke(ZoomedGraphics g) {
        // The size is 53 on pages up to 612 wide; wider pages multiply 53 by the integer quotient
        // of width over 612, so width 1300 gives 2 × 53 = 106.
        float eraserSize = computeEraserStrokeSize();
        g.setStroke(eraserSize);
    }
    
    /**
     * setStroke saves no rendering hint, so there is nothing to restore here.
     */
    @Override
    protected void doAfterDraw(ZoomedGraphics g) {
    }
}
