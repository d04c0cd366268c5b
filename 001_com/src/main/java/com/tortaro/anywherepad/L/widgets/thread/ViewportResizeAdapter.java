package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.draw2d.RangeModel;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ViewportResizeAdapter extends ControlAdapter {
  private int lastHeight;
  final RangeModel scrollModel;
  final ConversationThreadPanel3 owner;

  ViewportResizeAdapter(ConversationThreadPanel3 owner, RangeModel scrollModel) {
    this.owner = owner;
    this.scrollModel = scrollModel;
    lastHeight = owner.threadCanvas.getSize().y;
  }

  @Override
  public void controlResized(ControlEvent e) {
    // Update the vertical scroll bar to account
    // for the new height before scrolling.
    owner.threadCanvas.getViewport().validate();

    // Scroll by the difference in height.
    RangeModel scrollable = scrollModel;
    int height = owner.threadCanvas.getSize().y;
    int scrollPosition = scrollable.getValue();
    int maxScroll = scrollable.getMaximum() - scrollable.getExtent();
    if (scrollPosition == maxScroll) {
      // Already scrolled to the bottom; leave the position as is.
      lastHeight = height;
      return;
    }
    // Keeps the same content in view, e.g. growing from 400 to 500 at position 200 scrolls to 100.
    int scrollValue = scrollPosition + lastHeight - height;
    owner.scrollToY(scrollValue);
    lastHeight = height;
  }
}
