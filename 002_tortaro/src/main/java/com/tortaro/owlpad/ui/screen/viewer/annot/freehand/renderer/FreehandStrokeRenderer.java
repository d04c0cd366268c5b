/*
 * Sets the brush width from computeBrushStrokeSize and switches antialiasing off for the stroke.
 * The prior hint is saved in aliasHint so doAfterDraw can put it back. Because render calls
 * setStroke before drawing and doAfterDraw after, each pair runs around one draw, and the single
 * saved field allows one render per instance at a time.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer;

import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * 
 * Renders freehand strokes. Essentially, turns off antialiasing in rendering.
 * 
 */
public class FreehandStrokeRenderer extends FreehandRenderer {

    @Override
    protected void setStroke(ZoomedGraphics g) {

        g.setStroke(computeBrushStrokeSize());
       
        Graphics2D origG = g.getGraphics();
        aliasHint = origG.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        origG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    @Override
    protected void doAfterDraw(ZoomedGraphics g) {
        g.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasHint);
    }

    /**
     * stored AA hint 
     */
    private Object     aliasHint;

}
