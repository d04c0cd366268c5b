/*
 * Non-visual hub for annotation input on one viewer. It holds the ViewerData, the single
 * PadPageCoverMouseListener that fans out mouse events, the AnnotationControllers, and the
 * currently selected page view. The listener and the controllers both get this layer at
 * construction and read data and the selected view through it. onPageSelect records the view first
 * and then notifies the highlight, freehand and post-it controllers in that order, so each one
 * resolves pages against the new view.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationControllers;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseListener;

public class PadPageCoverLayer {

    private static final long serialVersionUID = -894402401410788881L;
    private ViewerData data;
    private final PadPageCoverMouseListener mouseListener;
    private AnnotationControllers annotationControllers;
    private PageView selectedPageViewer;

    public PadPageCoverLayer(ViewerData data) {
        this.data = data;
        mouseListener = new PadPageCoverMouseListener(this);
        annotationControllers = new AnnotationControllers(this);
    }

    /**
     * Listeners registered here receive every zoom-wrapped event the shared cover listener
     * dispatches, for all page views.
     */
    public void addMouseListener(ZoomedMouseListener listener) {
        mouseListener.addListener(listener);
    }

    public PadPageCoverMouseListener getMouseListener() {
        return mouseListener;
    }

    public ViewerData getData() {
        return data;
    }

    public AnnotationControllers getAnnotationControllers() {
        return annotationControllers;
    }

    public void onPageSelect(PageView pageView) {
        setPageViewer(pageView);

        annotationControllers.getHighlightController().doPageSelect();
        annotationControllers.getFreehandController().doPageSelect();
        annotationControllers.getPostItController().doPageSelect();
    }

    public void setPageViewer(PageView pageViewer) {
        selectedPageViewer = pageViewer;
    }

    public PageView getPageViewer() {
        return selectedPageViewer;
    }

}
