package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * The Class ActualSizeHandler.
 */
class ActualSizeHandler extends AbstractAnnotationFigure {

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * Instantiates a new actual size handler.
   *
   * @param pane the annotation pane
   */
  ActualSizeHandler(AnnotationLayeredPane pane) {
    // Stores the pane so paint can reach its drawer.
    super(pane);
    this.pane = pane;

  }

  @Override
  protected void paint(ScaledDrawGraphics graphics, PageView pageView) {
    // Paints only the page's drawings, using whatever scale and clip the graphics carry on entry.
    pane.drawer.renderDrawings(graphics, pageView);
  }
}
