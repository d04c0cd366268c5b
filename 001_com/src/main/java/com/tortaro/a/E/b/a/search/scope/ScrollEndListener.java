package com.tortaro.a.E.b.a.search.scope;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ScrollBar;

class ScrollEndListener implements SelectionListener {

  final ScrollBar scrollBar;
  final SearchResultsView view;

  ScrollEndListener(final SearchResultsView view, final ScrollBar scroll) {

    this.view = view;
    this.scrollBar = scroll;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    final int value = this.scrollBar.getSelection();

    // Selection equals maximum minus thumb only at the bottom, e.g. maximum 1000 and thumb 200
    // fire at 800; nothing is requested while the bar is hidden.
    if (this.scrollBar.isVisible()
        && value == this.scrollBar.getMaximum() - this.scrollBar.getThumb()) {

      this.view.controller.loadNextPage();
    }
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
    // no-op
  }
}
