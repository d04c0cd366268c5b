package com.tortaro.anywherepad.ui.button;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;

/**
 * Scroll a scrollpane by dragging, but only when the swipe is mostly horizontal.
 * e.g. If there is a horizontal scrollpane containing list of buttons which is larger than the scrollpane,
 * swiping on this scrollpane will scroll this scrollpane left or right
 *
 */
public class HorizontalPanListener extends DragScrollListener {

  /**
   * Null until the first press; while it is null or NO_ACTION, drags neither decide a mode nor
   * scroll.
   */
  private PanMode mode;

  public HorizontalPanListener(final ScrollPane scrollPaneToOperate) {
    super(scrollPaneToOperate);
  }

  @Override
  public void mouseDragged(final MouseEvent event) {
    // Deciding first lets the same drag event that settles the mode already scroll.
    decideMode(event);
    if (isHorizontalPanning()) {
      super.mouseDragged(event);
    }
  }

  private boolean isHorizontalPanning() {
    return PanMode.HORIZONTAL_PANNING.equals(mode);
  }

  private boolean isAwaitingDecision() {
    return PanMode.FOR_DECISION.equals(mode);
  }

  /**
   * Runs once per press and compares the first drag point with the press point. Moving (5, 3) pans
   * and (3, 5) does not, while equal movement counts as horizontal.
   */
  private void decideMode(final MouseEvent event) {
    Point currentPoint = event.getLocation();
    Point lastPoint = getLastPoint();
    boolean verticalScroll;

    if (!isAwaitingDecision()) {
      return;
    }

    verticalScroll = Math.abs(currentPoint.x - lastPoint.x) < Math.abs(currentPoint.y - lastPoint.y);
    mode = verticalScroll ? PanMode.NO_ACTION : PanMode.HORIZONTAL_PANNING;
  }

  @Override
  public void mousePressed(final MouseEvent event) {
    mode = PanMode.FOR_DECISION;
    super.mousePressed(event);
  }

  @Override
  public void mouseReleased(final MouseEvent event) {
    mode = PanMode.NO_ACTION;
    super.mouseReleased(event);
  }
}
