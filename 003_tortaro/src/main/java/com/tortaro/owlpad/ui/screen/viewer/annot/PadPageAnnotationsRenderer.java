/*
 * Base for annotation renderers: the public renderAnnotations entry hands the page annotations,
 * zoomed graphics and page view unchanged to the subclass's renderAnnotationsAfterCheck, so a
 * subclass implements only the drawing.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

public abstract class PadPageAnnotationsRenderer {

    public void renderAnnotations(PadPageAnnotations pageAnnotations,
            ZoomedGraphics zg, PageView pageView) {

        renderAnnotationsAfterCheck(pageAnnotations, zg, pageView);
    }

    protected abstract void renderAnnotationsAfterCheck(
            PadPageAnnotations pageAnnotations, ZoomedGraphics zg,
            PageView pageView);
}
