/*
 * Drags a ScrolledComposite vertically and, on release, continues the motion as a fling. beginDrag
 * must come first, because it records the start y and the origin that dragTo reads. dragTo moves
 * the origin and keeps the last five actual movements. startFling turns their average into a step
 * for a ScrollAnimator run every 10 ms on a daemon timer, and stopFling cancels it.
 */
package com.tortaro.anywherepad.resolution.vote;

import com.tortaro.anywherepad.meeting.ScrollAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;

public class KineticScroller {

    private int scrollStartY = 0;
    private int lastY;
    private Point origin;
    private boolean dragging = false;
    private boolean paused = false;

    private ScrolledComposite scrollComposite;

    private static long lastMoveTime;
    private int stepSize;
    private Timer timer;
    private ScrollAnimator scrollTask;

    private ArrayList<Long> recentDeltas = new ArrayList<>();
    /**
     * Multiplies the average movement to give the fling's step; for example, an average of 10
     * gives a step of 20.
     */
    private final int INITIAL_STEP_FACTOR = 2;

    public KineticScroller(ScrolledComposite scrollComposite) {
        this.scrollComposite = scrollComposite;
    }

    public void beginDrag(int mouseDownCoordY) {
        paused = false;
        recentDeltas.clear();
        this.scrollStartY = mouseDownCoordY;
        origin = scrollComposite.getOrigin();
    }

    public void startFling() {
        long timeSinceLastMove = System.currentTimeMillis() - lastMoveTime;
        // A release more than 20 ms after the last move means the finger stopped, so no fling
        // starts.
        if (timeSinceLastMove > 20) {
            return;
        }

        int totalDelta = 0;

        for (Iterator iterator = recentDeltas.iterator(); iterator.hasNext();) {
            Long delta = (Long) iterator.next();
            totalDelta += delta;
        }

        // The sum always goes into five, whatever the number of samples; for example, 10, 12, 8,
        // 10 and 10 give 50 and an average of 10.
        int averageDelta = totalDelta / 5;

        // Integer division can give zero, for example from a total of 4, and then nothing is
        // scheduled.
        if (Math.abs(averageDelta) > 0) {
            this.timer = getTimer();
            Point origin = scrollComposite.getOrigin();
            stepSize = INITIAL_STEP_FACTOR * averageDelta;
            scrollTask = createScrollTask(origin);

            // The first step runs after 10 ms and then every 10 ms until stopFling.
            timer.schedule(scrollTask, 10, 10);

        }
    }

    public void dragTo(int mouseCoordY) {
        lastMoveTime = System.currentTimeMillis();
        lastY = origin.y;
        origin.y += scrollStartY - mouseCoordY;
        scrollComposite.setOrigin(origin);
        // Read back because setOrigin keeps the origin inside the content, so the stored delta is
        // the real movement.
        origin = scrollComposite.getOrigin(); // actual position of y may not
                                              // be exactly desired position
        recentDeltas.add(new Long(lastY - origin.y));

        // Keeps only the five newest movements.
        if (recentDeltas.size() > 5) {
            recentDeltas.remove(0);
        }
    }

    public void stopFling() {
        // A cancelled Timer cannot schedule again, so the field is cleared and getTimer builds a
        // new one on the next fling.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
        }
    }

    private Timer getTimer() {
        if (timer == null) {
            timer = new Timer("Scroll Timer", true);
        }
        return timer;
    }

    private ScrollAnimator createScrollTask(Point point) {
        return new ScrollAnimator(point, stepSize, scrollComposite);
    }

    /**
     * @return the dragging
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * @return the paused
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * @param dragging the dragging to set
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * @param paused the paused to set
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * @return the scrollStartY
     */
    public int getScrollStartY() {
        return scrollStartY;
    }

}
