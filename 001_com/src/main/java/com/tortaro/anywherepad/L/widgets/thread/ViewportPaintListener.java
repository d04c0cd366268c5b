/*
 * Repaint hook that keeps the memo popup aligned with the thread view.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ViewportPaintListener implements PaintListener {
  int lastScrollY;
  int lastWidth;
  final ConversationThreadPanel3 owner;

  ViewportPaintListener(ConversationThreadPanel3 owner) {
    this.owner = owner;
    lastScrollY = 0;
    lastWidth = 0;
  }

  @Override
  public void paintControl(PaintEvent event) {
    // Update the memo popup.
    int scrollY = owner.threadCanvas.getViewport().getViewLocation().y;
    int width = owner.getShell().getBounds().width;
    // Repositions only when the scroll offset or shell width changed since the last paint, and
    // only a visible, undisposed popup.
    if ((lastScrollY != scrollY || lastWidth != width) && owner.memoPopup != null
        && !owner.memoPopup.isDisposed() && owner.memoPopup.isVisible()) {
      owner.memoPopup.reposition();
    }
    // Saved on every paint, so the next comparison always uses the latest values.
    lastScrollY = scrollY;
    lastWidth = width;
  }

}
