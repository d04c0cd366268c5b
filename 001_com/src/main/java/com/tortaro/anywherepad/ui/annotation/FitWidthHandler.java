package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * The Class FitWidthHandler.
 */
class FitWidthHandler extends AbstractAnnotationFigure {

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * Instantiates a new fit width handler.
   *
   * @param pane the annotation pane
   */
  FitWidthHandler(AnnotationLayeredPane pane) {
    // Stores the pane so paint can reach its drawer.
    super(pane);
    this.pane = pane;
  }

  @Override
  protected void paint(ScaledDrawGraphics graphics, PageView pageView) {
    // Paints only the page's draft conversations; the other handlers each paint a different
    // annotation kind.
    pane.drawer.renderDraftConversations(graphics, pageView);
  }
}
