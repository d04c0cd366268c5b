/*
 * Drags a ScrollPane vertically with the mouse and starts a timed fling when the mouse is released
 * quickly. mousePressed cancels any running fling and records the press point and scroll value.
 * mouseDragged scrolls relative to those values and keeps the last five per-event scroll changes.
 * mouseReleased averages the changes and schedules a SmoothScrollTask every 10 ms. The Timer and
 * TimerTask are static, so all handler instances share one fling. The wheel handler moves 75
 * pixels per event through scrollBy.
 */
package com.tortaro.calendar.month;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.MouseWheelListener;

public class KineticScrollHandler
        implements MouseListener, MouseMotionListener, MouseWheelListener {

    protected static final int SCROLL_STEP = 75;

    private int pressY;

    private int scrollAtPress;

    private int scrollAtDrag;

    private ScrollPane scrollPane;

    static private Timer scrollTimer;

    static private TimerTask scrollTask;

    private long lastDragTime;

    private int scrollDelta;

    private final int VELOCITY_FACTOR = 2;

    // Recent scroll deltas used to compute the fling speed
    private ArrayList<Long> velocitySamples = new ArrayList<>();

    public KineticScrollHandler(ScrollPane scrollPane) {
        this.scrollPane = scrollPane;
        this.scrollPane.addMouseListener(this);
        this.scrollPane.addMouseMotionListener(this);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int wherePressed = e.y;
        lastDragTime = System.currentTimeMillis();
        scrollAtDrag = scrollPane.getVerticalScrollBar().getValue();
        // The position is absolute from the press. With scrollAtPress 100 and pressY 300, dragging
        // to y 260 scrolls to 140.
        scrollPane.scrollVerticalTo(scrollAtPress + pressY - wherePressed);
        // Each sample is the change in the scrollbar value since this drag event began, measured
        // after the pane has scrolled.
        velocitySamples.add(new Long(scrollPane.getVerticalScrollBar().getValue() - scrollAtDrag));
        // Limit how many samples we keep
        if (velocitySamples.size() > 5) {
            velocitySamples.remove(0);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseHover(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseDoubleClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Any fling in progress is stopped first, so a press halts the moving content.
        stopScrolling();
        velocitySamples.clear();
        pressY = e.y;
        scrollAtPress = scrollPane.getVerticalScrollBar().getValue();
    }

    /**
     * Cancels the shared timer and clears it, so the next fling creates a new one through
     * getScrollTimer. The task is cancelled only when a timer existed.
     */
    private void stopScrolling() {
        if (scrollTimer != null) {
            scrollTimer.purge();
            scrollTimer.cancel();
            scrollTimer = null;
            if (scrollTask != null) {
                scrollTask.cancel();
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // If last drag was more than X ms ago, assume stop
        if (System.currentTimeMillis() - lastDragTime > 20) {
            // Because lastDragTime starts at 0, a release with no drag since the handler was
            // created also ends here.
            return;
        }
        int sum = 0;
        Iterator<Long> iter = velocitySamples.iterator();
        while (iter.hasNext()) {
            sum += iter.next();
        }
        // Example: samples 10, 12, 8, 10, 10 sum to 50, giving an average of 10 and a delta of 20.
        // Integer division truncates toward zero, so a sum of 4 over five samples gives no fling.
        int average = velocitySamples.isEmpty() ? 0 : sum / velocitySamples.size();
        // Only a nonzero average starts a fling. The delta is twice the average, and scrollAtPress
        // is reset to the current value before the task is scheduled: first after 10 ms, then
        // every 10 ms.
        if (Math.abs(average) > 0) {
            scrollTimer = getScrollTimer();
            scrollDelta = VELOCITY_FACTOR * average;
            scrollAtPress = scrollPane.getVerticalScrollBar().getValue();
            scrollTask = createScrollTask();
            scrollTimer.schedule(scrollTask, 10, 10);
        }
    }

    private Timer getScrollTimer() {
        if (scrollTimer == null) {
            scrollTimer = new Timer("Scroll Timer", true);
        }
        return scrollTimer;
    }

    private SmoothScrollTask createScrollTask() {
        return new SmoothScrollTask(scrollPane, scrollDelta);
    }

    @Override
    public void mouseScrolled(org.eclipse.swt.events.MouseEvent event) {
        // A positive count is treated as wheel up and scrolls toward the top. Each event moves 75
        // pixels regardless of its count.
        boolean scrollingUp = event.count > 0;

        if (scrollingUp) {
            scrollBy(0, -SCROLL_STEP);
        } else {
            scrollBy(0, SCROLL_STEP);
        }
    }

    /**
     * Scrolls the viewport by the given horizontal and vertical amount.
     * @param horizontal the horizontal amount to scroll
     * @param vertical the vertical amount to scroll
     */
    public void scrollBy(int horizontal, int vertical) {
        // The vertical amount is made relative by adding the current scroll value; for example,
        // 200 plus 75 scrolls to 275. The horizontal amount is passed as an absolute x.
        int verticalWithOffset = vertical + this.getScrollOffset();
        scrollToPoint(new Point(horizontal, verticalWithOffset));
    }

    protected int getScrollOffset() {
        ScrollBar scrollbar = scrollPane.getVerticalScrollBar();
        // A pane without a vertical scrollbar counts as offset 0.
        return scrollbar != null ? scrollbar.getValue() : 0;
    }

    protected void scrollToPoint(Point p) {
        scrollPane.scrollTo(p);
    }
}
