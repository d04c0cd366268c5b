/*
 * Timer task that gives a released pan its momentum: each tick scrolls the viewer's centered view
 * against the remaining speed on the UI thread, then shrinks that speed, and the task cancels
 * itself at zero.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.TimerTask;

class PanAnimationTask extends TimerTask {

  private final PageViewer viewer;
  private int remainingX;
  private int remainingY;

  public PanAnimationTask(PageViewer viewer, int speedX, int speedY) {
    this.viewer = viewer;
    this.remainingX = speedX;
    this.remainingY = speedY;
  }

  @Override
  public void run() {
    if (remainingX == 0 && remainingY == 0) {
      cancel();
    }
    else {
      SwtUtils.runOnUi(() -> viewer.getCenteredX().scrollBy(-remainingX, -remainingY), false);
      // Truncation makes sure zero is reached: 4 becomes 3, then 2, 1 and 0.
      remainingX = (int) (remainingX * 0.8);
      remainingY = (int) (remainingY * 0.8);
    }
  }
}
