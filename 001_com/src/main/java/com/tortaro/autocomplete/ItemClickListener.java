/*
 * Selects a suggestion row on a left-button click that starts and ends on that row. mouseDown
 * captures the mouse so mouseUp still arrives if the button is released outside the row. mouseUp
 * releases the capture and calls the presenter's select only if the release point lies inside the
 * row.
 */
package com.tortaro.autocomplete;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class ItemClickListener implements MouseListener {
  final SuggestionList list;
  final Composite itemComposite;
  final Object item;

  ItemClickListener(SuggestionList list, Composite itemComposite, Object item) {
    this.list = list;
    this.itemComposite = itemComposite;
    this.item = item;
  }

  @Override
  public void mouseUp(MouseEvent e) {
    if (e.button != 1) return;
    itemComposite.setCapture(false);

    // Row bounds are in the coordinates of the row's parent. appendPage checks that each row is a
    // direct child of content2, so the point is mapped into content2 to compare like with like.
    Point upLocationInList = list.getDisplay().map(itemComposite, list.content2, e.x, e.y);
    Rectangle clickedItemBounds = itemComposite.getBounds();
    if (clickedItemBounds.contains(upLocationInList)) {
      list.presenter.select(item);
    }
  }

  @Override
  public void mouseDown(MouseEvent e) {
    if (e.button != 1) return;
    itemComposite.setCapture(true);
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
  }

}
