/*
 * Handles a click on the "show more" row of a SuggestionList: it removes that row, appends the
 * next page and refits the list.
 */
package com.tortaro.autocomplete;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

class ShowMoreListener extends MouseAdapter {
  final SuggestionList list;
  final Composite clickedItem;

  ShowMoreListener(SuggestionList list, Composite clickedItem) {
    this.list = list;
    this.clickedItem = clickedItem;
  }

  @Override
  public void mouseUp(MouseEvent e) {
    // The row must be disposed first. appendPage checks that the children after the rows already
    // shown are exactly the new page, and that check fails if the old "show more" row is still
    // there.
    clickedItem.dispose();
    list.appendPage();
    list.fitToRows();
  }

}
