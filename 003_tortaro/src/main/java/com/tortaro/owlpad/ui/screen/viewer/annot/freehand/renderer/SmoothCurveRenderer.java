/*
 * Draws a freehand stroke's whole path with a 5.0 stroke width, ignoring the render mode. When the
 * scale is 0.5 or more, setStroke saves the current antialiasing hint and turns antialiasing on,
 * and doAfterDraw restores the saved hint under the same scale test. That pairing works only if
 * setStroke runs before doAfterDraw on graphics with the same scale.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class SmoothCurveRenderer extends FreehandRenderer {
    
    /**
     * The antialiasing hint that was in effect before the last setStroke call at scale 0.5 or
     * above. It is only valid between setStroke and doAfterDraw.
     */
    private Object aliasHint;

    @Override
	protected void setStroke(ZoomedGraphics g) {
        g.setStroke(5.0f);
        if(g.getScale() >= 0.50f){
        	Graphics2D origG = g.getGraphics();
        	this.aliasHint = 
        		origG.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        	g.getGraphics().setRenderingHint(
        		RenderingHints.KEY_ANTIALIASING, 
        		RenderingHints.VALUE_ANTIALIAS_ON);
        }
	}
    
    @Override
	protected void doAfterDraw(ZoomedGraphics g){
        // Uses the same 0.5 threshold as setStroke so the hint is only restored if it was saved.
        if(g.getScale() >= 0.50f){
        	g.getGraphics().setRenderingHint(
        		RenderingHints.KEY_ANTIALIASING, 
        		aliasHint);
        }
    }
	
	@Override
	protected void drawStroke(FreehandAnnotation stroke, ZoomedGraphics g, 
	        FreehandRenderer.FreehandRenderMode mode) {
	    g.drawPath(stroke.getPath().getShape());
	}

}
