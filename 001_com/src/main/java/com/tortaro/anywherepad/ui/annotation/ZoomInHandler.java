package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * The Class ZoomInHandler.
 */
class ZoomInHandler extends AbstractAnnotationFigure {

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * Instantiates a new zoom in handler.
   *
   * @param pane the annotation pane
   */
  ZoomInHandler(AnnotationLayeredPane pane) {
    super(pane);
    this.pane = pane;
  }

  @Override
  protected void paint(ScaledDrawGraphics graphics, PageView pageView) {
    // Paints every annotation kind at once, unlike the other handlers, which each paint one kind.
    pane.drawer.renderAll(graphics, pageView);
  }
}
