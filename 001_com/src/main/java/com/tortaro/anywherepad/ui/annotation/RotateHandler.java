package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

/**
 * The Class RotateHandler.
 */
class RotateHandler extends AbstractAnnotationFigure {

  /**
   * The pane.
   */
  final AnnotationLayeredPane pane;

  /**
   * Instantiates a new rotate handler.
   *
   * @param pane the annotation pane
   */
  RotateHandler(AnnotationLayeredPane pane) {
    super(pane);
    this.pane = pane;
  }

  @Override
  protected void paint(ScaledDrawGraphics graphics, PageView pageView) {
    // Paints the page's conversations; drafts go through renderDraftConversations in
    // FitWidthHandler.
    pane.drawer.renderConversations(graphics, pageView);
  }
}
