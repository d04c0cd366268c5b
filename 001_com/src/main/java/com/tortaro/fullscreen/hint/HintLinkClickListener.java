/*
 * Runs the figure's link callback on any mouse press on the link label, skipping it while no
 * callback is set.
 */
package com.tortaro.fullscreen.hint;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class HintLinkClickListener extends MouseListener.Stub {
  final FullScreenHintFigure figure;
  HintLinkClickListener(FullScreenHintFigure figure) {
    this.figure = figure;
  }
  @Override
  public void mousePressed(MouseEvent me) {
    if (figure.onLinkClick != null) {
      figure.onLinkClick.run();
    }
  }
}
