/*
 * Gives the results canvas keyboard focus each time the mouse pointer enters it.
 */
package com.tortaro.a.E.b.a.search.scope;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class CanvasFocusListener extends MouseTrackAdapter {

  final SearchResultsView view;

  CanvasFocusListener(final SearchResultsView view) {
    this.view = view;
  }

  @Override
  public void mouseEnter(final MouseEvent e) {
    this.view.canvas.setFocus();
  }
}
