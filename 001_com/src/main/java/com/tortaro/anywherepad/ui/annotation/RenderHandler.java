package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * The Class RenderHandler.
 */
class RenderHandler extends AbstractAnnotationFigure {

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * Instantiates a new render handler.
   *
   * @param pane the annotation pane
   */
  RenderHandler(AnnotationLayeredPane pane) {
    super(pane);
    this.pane = pane;
  }

  @Override
  protected void paint(ScaledDrawGraphics graphics, PageView pageView) {
    // Same layer as RenderClippedHandler, which differs only by passing true as the last argument.
    pane.drawer.renderTextBoxLayer(graphics, pageView, false);
  }
}
