/*
 * Scroll-bar listener that asks the owner for more memos at either end of the scroll range.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ScrollBar;

class ScrollSelectionListener implements SelectionListener {
  final ScrollBar scrollBar;
  final ConversationThreadPanel3 owner;

  ScrollSelectionListener(ConversationThreadPanel3 owner, ScrollBar scrollBar) {
    this.owner = owner;
    this.scrollBar = scrollBar;
  }

  @Override
  public void widgetDefaultSelected(SelectionEvent e) {}

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Load the next set of data if needed.
    int selection = scrollBar.getSelection();
    // Only the two extremes trigger a load. With maximum 100 and thumb 20, selection 0 loads older
    // and 80 loads newer. Anything between does nothing.
    if (selection == 0) {
      // Load older data
      owner.loadOlderMemos();
    } else if (selection == scrollBar.getMaximum() - scrollBar.getThumb()) {
      // Load newer data
      owner.loadNewerMemos();
    }
  }
}
