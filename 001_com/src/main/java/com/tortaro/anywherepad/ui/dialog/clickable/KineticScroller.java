/*
 * Scrolls a ScrolledComposite vertically by dragging and keeps the motion going as a fling after
 * release. beginDrag fixes the anchor and starting origin. Each drag call moves the origin and
 * records the actual per-move distance, keeping the latest five. fling turns those samples into a
 * speed handed to a ScrollAnimator that runs on a timer every 10 ms. stopFling is called first on
 * each new press, by ClickHandler on mouseDown, so an earlier fling does not keep moving the
 * content.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import com.tortaro.anywherepad.meeting.ScrollAnimator;

import java.util.ArrayList;
import java.util.Timer;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;

public class KineticScroller {
    private int anchorY = 0;
    private int lastY;
    private Point origin;
    private boolean dragging = false;
    private boolean released = false;

    private ScrolledComposite scroller;

    /**
     * Static, so the last move time is shared by every instance.
     */
    private static long lastMoveTime;

    private int velocityOffset;
    private Timer timer;
    private ScrollAnimator flingTask;
    private ArrayList<Long> velocities = new ArrayList<Long>();
    private final int MAX_SAMPLES = 2;

    public KineticScroller(ScrolledComposite scroller) {
        this.scroller = scroller;
    }

    public void beginDrag(int y) {
        released = false;
        velocities.clear();
        anchorY = y;
        origin = scroller.getOrigin();
    }

    public void fling() {
        if ((System.currentTimeMillis() - lastMoveTime) > 20) return; // long pause before releasing mouse
        int velocity = 0;
        for (long delta : velocities) {
            velocity += delta;
        }
        // The sum is always divided by 5, even with fewer samples: moves of -6, -8 and -10 give
        // -24 / 5 = -4, so velocityOffset becomes -8. Sums from -4 to 4 round to 0 and start no
        // fling.
        velocity /= 5;
        if (Math.abs(velocity) > 0) {
            this.timer = getTimer();
            Point origin = scroller.getOrigin();
            velocityOffset = 2 * velocity;
            flingTask = createFlingTask(origin);
            // First step after 10 ms, then every 10 ms, on a daemon timer that does not keep the
            // JVM running.
            timer.schedule(flingTask, 10, 10);
        }
    }

    public void drag(int y) {
        lastMoveTime = System.currentTimeMillis();
        lastY = origin.y;
        origin.y += anchorY - y;
        scroller.setOrigin(origin);
        origin = scroller.getOrigin(); // gets actual value, which may be slightly different
        // Measured after clamping, so a drag held at an edge adds samples of zero; the sign
        // follows the direction the origin moved.
        long lastV = lastY - origin.y;
        velocities.add(new Long(lastV));
        if (velocities.size() > 5) velocities.remove(0);
    }

    public void stopFling() {
        if (timer != null) {
            timer.purge();
            // A cancelled Timer cannot schedule again, so the field is cleared and getTimer builds
            // a new one on the next fling.
            timer.cancel();
            timer = null;
            if (flingTask != null) {
                flingTask.cancel();
                flingTask = null;
            }
        }
    }

    private Timer getTimer() {
        if (timer == null) timer = new Timer("Scroll Timer", true);
        return timer;
    }

    private ScrollAnimator createFlingTask(Point origin) {
        return new ScrollAnimator(origin, velocityOffset, scroller);
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isReleased() {
        return released;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }
}
