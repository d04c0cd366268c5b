package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * The Class ZoomOutHandler.
 */
class ZoomOutHandler extends AbstractAnnotationFigure {

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * Instantiates a new zoom out handler.
   *
   * @param pane the pane
   */
  ZoomOutHandler(AnnotationLayeredPane pane) {
    super(pane);
    this.pane = pane;
  }

  @Override
  protected void paint(ScaledDrawGraphics graphics, PageView pageView) {
    // Paints only the page's text boxes with the scale and clip the graphics carry.
    pane.drawer.renderTextBoxes(graphics, pageView);
  }
}
