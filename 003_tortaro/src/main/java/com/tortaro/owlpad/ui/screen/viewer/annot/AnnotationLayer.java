/*
 * A see-through panel that paints one page's annotations over a page view, at the zoom that kind
 * of view uses. Each paint points one reused ZoomedGraphics at the incoming Graphics and looks up
 * the page's PageInfo from the view's page number. A MainPageView uses the viewer-wide zoom scale,
 * a SidePageView uses the page's thumbnail scale, and any other view uses the page's Pip scale.
 * The scaled graphics and the view then go to the shared AnnotationRenderers.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.side.SidePageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.awt.Graphics;

public class AnnotationLayer extends PadPanel {

    private static final long serialVersionUID = 8518681989728921054L;
    private PageView pageView;
    private final ZoomedGraphics zg;
    private AnnotationRenderers annotationRenderers;

    public AnnotationLayer(PageView pageView,
            AnnotationRenderers annotationRenderers) {
        // Non-opaque, so Swing does not fill the background and the page view underneath stays
        // visible where nothing is drawn.
        this.setOpaque(false);
        this.pageView = pageView;
        this.zg = new ZoomedGraphics();
        this.annotationRenderers = annotationRenderers;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        zg.setGraphics(g);

        int pageNo = pageView.getPageNo();
        PageInfo pageInfo = this.getData().getPageInfo(pageNo);
        float zc;
        if (pageView instanceof MainPageView) {
            zc = this.getData().getZoomScale();
        } else if (pageView instanceof SidePageView) {
            zc = pageInfo.getThumbZoomScale();
        } else {
            zc = pageInfo.getPipZoomScale();
        }
        zg.setScale(zc);

        annotationRenderers.renderTo(zg, pageView);
    }

    private ViewerData getData() {
        return pageView.getData();
    }
}
