/*
 * Paints annotations over a page view as a transparent overlay. Each paint points one reused
 * ZoomedGraphics at the current Graphics, picks a zoom scale from the page's info and the viewer
 * state, and hands both to the shared renderer collection together with the page view.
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

  public AnnotationLayer(final PageView pageView, final AnnotationRenderers annotationRenderers) {
    super();
    // Not opaque, so the page drawn underneath stays visible through the empty parts of the layer.
    setOpaque(false);
    this.pageView = pageView;
    zg = new ZoomedGraphics();
    this.annotationRenderers = annotationRenderers;
  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    zg.setGraphics(g);

    final int pageNo = pageView.getPageNo();
    final PageInfo pageInfo = getData().getPageInfo(pageNo);

    final float fitWidthZoomScale = pageInfo.getFitWidthZoomScale();
    final float fitPageZoomScale = pageInfo.getFitPageZoomScale();
    float zc = 0f;

    // The main view follows the viewer's zoom mode: fit width first, then fit page, then the
    // manual scale. Every other view, side or otherwise, draws at the page's thumbnail scale.
    if (pageView instanceof MainPageView) {
      zc =
        getData().isFitWidth() ? fitWidthZoomScale : (getData().isFitPage() ? fitPageZoomScale : getData().getZoomScale());
    } else if (pageView instanceof SidePageView) {
      zc = pageInfo.getThumbZoomScale();
    } else {
      zc = pageInfo.getThumbZoomScale();
    }

    zg.setScale(zc);

    annotationRenderers.renderTo(zg, pageView);
  }

  private ViewerData getData() {
    return pageView.getData();
  }
}
