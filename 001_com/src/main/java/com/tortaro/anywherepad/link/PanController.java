/*
 * Turns press, drag and release input into scrolling of the viewer's pages. A press records the
 * page under the pointer and starts a gesture. Drags scroll that page, or pass the movement to the
 * viewer once the page cannot scroll further. A release either schedules a decaying momentum task
 * or picks a direction, by flick or by snap, and runs the viewer's directional scroll on its own
 * thread. Samples kept in a VelocityTracker link the three steps, and the pan and gesture-end
 * methods only forward to them.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.sharing.Direction;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.ViewportControl;
import com.tortaro.app.LoggingThread;
import com.tortaro.ui.gesture.PointUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class PanController {

  /** A decay factor */
  private static final double DECAY_FACTOR = 0.8;

  /** The speed multiplier */
  private static final double SPEED_MULTIPLIER = 3.5;

  /** The threshold of speed of a flick gesture */
  private static final double SPEED_THRESHOLD = 1f;

  /** The threshold of distance of a drag. */
  private static final double DISTANCE_THRESHOLD = 50.0;

  /** The threshold to determine if a drag is valid */
  private static final int DRAG_THRESHOLD = 5;

  /**
   * Thread running the last directional scroll; a new release interrupts it before starting
   * another.
   */
  private Thread animationThread;

  private PageViewer viewer;
  private DocumentViewerData document;

  /**
   * Vertical position of the pressed page's scroll pane at the last hasReachedEdge call; a change
   * of sign against it means the page crossed zero.
   */
  private int lastOffset = 0;
  /**
   * True from a press until its release; drags and releases are ignored while it is false.
   */
  private boolean panning;
  /**
   * Once set, later drags go to the viewer rather than to the page, until hasReachedEdge reports
   * the crossing.
   */
  private boolean atEdge;
  /**
   * True until the first page scroll of a gesture; the scroll-edge test applies only before that
   * scroll.
   */
  private boolean scrollPending;

  /** Whether or not the drag position moved */
  private boolean moved;

  /** The timer for controlling the repeated animation */
  private Timer timer;

  private TimerTask animationTask;

  private ViewportControl pressedPage;

  /** Stores data to determine the different gesture states */
  private final VelocityTracker tracker;

  public PanController(PageViewer viewer) {
    this.viewer = viewer;
    document = viewer.getDocumentModel();
    pressedPage = null;
    tracker = new VelocityTracker();
  }

  public void onPress(Point location) {
    // A cancelled Timer cannot schedule again, so cancelTimer drops it and getTimer builds a new
    // one; this also stops any momentum still running.
    cancelTimer();
    pressedPage = viewer.getPageAt(location);
    atEdge = false;
    scrollPending = true;
    panning = true;
    moved = false;

    tracker.addSample(location);
    if (animationTask != null)
      animationTask.cancel();
  }

  public void onDrag(Point location) {
    if (viewer.getScrollAnimator().isRunning() || pressedPage == null || !panning) {
      return;
    }

    // Despite its name this is the previous sample, so the deltas below are measured per drag
    // event.
    TimedPoint firstSample = tracker.getLastSample();
    int distance = PointUtils.distance(firstSample.point, location);

    // Until the gesture first moves, steps under 5 px are treated as jitter and are not recorded.
    if (!moved && (distance < DRAG_THRESHOLD))
      return;

    tracker.addSample(location);
    // If we've already decided we're allowed/not allowed to do apply this gesture,
    // grandfather in the decision to the rest of the gesture.
    if (!moved && !document.getPanRules().isDragAllowed(pressedPage.getLayoutMode(), firstSample.point, location)) {
      return;
    }

    // Previous minus current, so the content follows the finger: dragging down 20 px gives a
    // yDelta of -20.
    int xDelta = firstSample.point.x - location.x;
    int yDelta = firstSample.point.y - location.y;

    if (!atEdge && !isFixed(pressedPage) && !((scrollPending && isAtScrollEdge(pressedPage, yDelta)))) {
      pressedPage.scrollBy(xDelta, yDelta);
      scrollPending = false;
    }
    else {
      // When the page's y crossed zero since the last check, that y is passed as the delta;
      // otherwise drags keep going to the viewer.
      if (hasReachedEdge(pressedPage)) {
        yDelta = pressedPage.getScrollPane().getBounds().y;
        atEdge = false;
      }
      else {
        atEdge = true;
      }

      viewer.handleScroll(xDelta, yDelta);
    }
    moved = true;
  }

  private boolean isFixed(ViewportControl pressedPage) {
    return pressedPage instanceof ResolutionDisplayer && document.isFitPage();
  }

  /** A pan gesture starts at the location, as a press. */
  public void onPanStart(Point location) {
    onPress(location);
  }

  /** The pan gesture moved to the location, as a drag. */
  public void onPanUpdate(Point location) {
    onDrag(location);
  }

  /** The gesture ended, as a release. */
  public void onGestureEnd(boolean down) {
    onRelease(down);
  }

  public void onRelease(boolean down) {
    if (viewer.getScrollAnimator().isRunning() || !panning) {
      return;
    }

    // Samples older than 500 ms are dropped; complete is false when none remain, which rules out a
    // flick.
    boolean complete = !tracker.pruneStale();
    // Flushes pending Draw2D layout so that the page bounds read below are current.
    viewer.getScrollPane().getUpdateManager().performUpdate();
    ResolutionDisplayer viewport = viewer.getCenteredX();

    if (viewer.isAtTop((PageView) viewport) && (!down || document.getPanSettings().isEnabled())) {
      // At the top, needs to animate
      scheduleAnimation(tracker);
    }
    else {
      Direction direction;

      if (complete && isFlick(Math.abs(tracker.getDeltaY()), tracker.getDuration())) {
        // User has definitely started a flick gesture, resolve it according to the rules
        int classification = viewer.classifyPage(viewport);
        direction = document.getPanRules().resolveDirection(classification, tracker.getFirstSample().point, tracker.getLastSample().point);
      }
      else {
        direction = computeSnapDirection();
      }

      // Do the animation
      startAnimation(direction);
    }

    panning = false;
    tracker.clear();
  }

  private void startAnimation(Direction direction) {
    if (animationThread != null) {
      animationThread.interrupt();
    }

    animationThread = new LoggingThread(() -> applyDirection(direction), "Pan Animation Thread");
    animationThread.setDaemon(true);
    animationThread.start();
  }

  private void scheduleAnimation(VelocityTracker tracker) {
    // The task first runs after 10 ms and then every 10 ms; the velocities are read now, before
    // onRelease clears the tracker.
    getTimer().schedule(new PanAnimationTask(viewer, tracker.getVelocityX(), tracker.getVelocityY()), 10, 10);
  }

  private Direction computeSnapDirection() {
    int previousPage = document.getActivePage();

    Rectangle bounds = viewer.getPage(previousPage).getBounds();

    // Snaps by half a page: with a height of 1000, y 600 gives UP, y -600 gives DOWN and y -300
    // gives NONE.
    if (bounds.y > bounds.height / 2) {
      return Direction.UP;
    }
    else if (bounds.y < -bounds.height / 2) {
      return Direction.DOWN;
    }
    return Direction.NONE;
  }

  private boolean isFlick(int distance, long duration) {
    if (duration == 0) {
      return false;
    }

    // Speed is in px/ms: 40 px in 30 ms (1.33) is a flick, 40 px in 100 ms (0.4) is not, and any
    // move over 50 px is.
    if ((double) distance / duration >= SPEED_THRESHOLD || distance > DISTANCE_THRESHOLD) {
      return true;
    }

    return false;
  }

  private void applyDirection(Direction direction) {
    viewer.scrollByDirection(direction);
  }

  private boolean isAtScrollEdge(ViewportControl page, int delta) {
    ScrollPane scrollPane = page.getScrollPane();
    int yPos = scrollPane.getVerticalScrollBar().getValue();
    int yDelta = yPos + scrollPane.getClientArea().height;
    // Upper edge: already at the minimum, and the delta would go below it. Lower edge: the client
    // area already reaches the maximum, and the delta would pass it.
    boolean upperboundReached = yPos == scrollPane.getVerticalScrollBar().getMinimum() && (yPos + delta) < scrollPane.getVerticalScrollBar().getMinimum()
        ? true : false;
    boolean lowerboundReached = yDelta == scrollPane.getVerticalScrollBar().getMaximum()
        && (yPos + delta) + scrollPane.getClientArea().height > scrollPane.getVerticalScrollBar().getMaximum() ? true : false;
    return (upperboundReached || lowerboundReached) ? true : false;
  }

  private boolean hasReachedEdge(ViewportControl page) {
    Rectangle bounds = page.getScrollPane().getBounds();

    if (((lastOffset < 0) && (bounds.y >= 0)) || ((lastOffset > 0) && (bounds.y <= 0))) {
      lastOffset = 0;
      return true;
    }

    lastOffset = bounds.y;
    return false;
  }

  private Timer getTimer() {
    if (timer == null)
      timer = new Timer("Panning Timer", true);
    return timer;
  }

  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }
}
