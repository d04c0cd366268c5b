package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * The Class RenderClippedHandler.
 */
class RenderClippedHandler extends AbstractAnnotationFigure {

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * Instantiates a new render clipped handler.
   *
   * @param pane the annotation pane
   */
  RenderClippedHandler(AnnotationLayeredPane pane) {
    super(pane);
    this.pane = pane;
  }

  @Override
  protected void paint(ScaledDrawGraphics graphics, PageView pageView) {
    // Differs from RenderHandler only by passing true as the last argument to renderTextBoxLayer.
    pane.drawer.renderTextBoxLayer(graphics, pageView, true);
  }
}
