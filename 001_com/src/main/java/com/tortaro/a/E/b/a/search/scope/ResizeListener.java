package com.tortaro.a.E.b.a.search.scope;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {

  final SearchResultsView view;

  ResizeListener(final SearchResultsView view) {
    this.view = view;
  }

  @Override
  public void controlResized(final ControlEvent e) {
    // A disposed canvas cannot be measured, so a late resize event does nothing.
    if (this.view.canvas.isDisposed()) {
      return;
    }

    this.view.updateItemWidths();
  }
}
