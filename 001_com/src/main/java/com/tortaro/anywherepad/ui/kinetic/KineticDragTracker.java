/*
 * Drag-to-scroll with inertia for a page viewer. A press that the subclass accepts starts
 * tracking, and each drag event scrolls the target by the pointer delta and records twice that
 * delta as the velocity. On release the gesture is classified as a flick up, a flick down or none,
 * and then onRelease schedules an InertiaTask on a daemon timer. InertiaTask and ScrollApplier
 * read and change the package-visible velocity and target from the timer thread and the UI thread.
 * A double-click sets a flag that makes drags and the next release do nothing, and that release
 * clears the flag.
 */
package com.tortaro.anywherepad.ui.kinetic;

import java.util.Timer;
import java.util.TimerTask;

import com.tortaro.anywherepad.sharing.Direction;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.widgets.viewer.AbstractPageViewer;

import org.apache.commons.lang3.time.StopWatch;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;

public abstract class KineticDragTracker<T extends AbstractPageViewer> extends FigureEventHandler
{

    /**
     * Used as the velocity multiplier: a 5-pixel move between drag events gives a velocity of 10.
     */
    protected static final int DRAG_THRESHOLD = 2;

    private static final double INERTIA_DECAY = 0.8;
    
    /**
     * mouseReleased compares this with the press-to-release time in milliseconds.
     */
    protected static final int FLICK_DISTANCE = 100;
    
    /**
     * Vertical press-to-release distance in pixels below which a slow gesture gets no direction.
     */
    protected static final int SCROLL_DISTANCE_LIMIT = 100;
    
    /**
     * How many pixels the release point may fall back from the farthest point reached during the
     * drag and still count as a flick.
     */
    private static final int FLICK_TOLERANCE = 20;
    
    private StopWatch stopWatch;

    T target;

    private int lastX;

    private int lastY;

    private boolean dragging;

    /**
     * Pixels per inertia tick, applied with its sign reversed by ScrollApplier; resetScroll
     * replaces the object, and InertiaTask reads the field afresh on each tick.
     */
    Point velocity = new Point(0, 0);

    private Timer scrollTimer;

    private TimerTask inertiaTask;

    private boolean moved;

    private boolean doubleClicked;

    /**
     * Largest vertical distance from pressY seen during the current drag.
     */
    private int maxDragDistance;

    private int pressY;

    public KineticDragTracker(T target)
    {
        this.target = target;
        stopWatch = new StopWatch();
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        super.mousePressed(me);
        beginDrag(me.x, me.y);
    }

    public void beginDrag(int x, int y)
    {
        // Runs before the acceptance check, so any running inertia stops on every beginDrag, even
        // when the press is rejected.
        resetScroll();
        // Point.SINGLETON is draw2d's shared point, so its value only holds for the duration of
        // the acceptsPress call.
        if (canStartDrag(Point.SINGLETON.setLocation(x, y))) {
            dragging = true;
            moved = false;
            maxDragDistance = 0;
            Point p = new Point(x, y);
            pressY = p.y;
            stopWatch.reset();
            stopWatch.start();
            setLastPosition(p);
            if (inertiaTask != null) {
                inertiaTask.cancel();
            }
        }

    }

    private Timer getScrollTimer()
    {
        if (scrollTimer == null) {
            // Daemon thread, so a pending inertia task does not keep the JVM running.
            scrollTimer = new Timer("Scroll Timer", true);
        }
        return scrollTimer;
    }

    private void resetScroll()
    {
        velocity = new Point(0, 0);
        if (scrollTimer != null) {
            scrollTimer.purge();
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared and
            // getScrollTimer builds a new one for the next release.
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    @Override
    public void onMouseDragged(MouseEvent me, Point start)
    {
        if (dragging && !doubleClicked) {
            moved = true;
            // Only the last drag step sets the velocity: moving from y=100 to y=94 gives
            // velocity.y = -12, handleScroll(…, 6), and then inertia calls scrollBy(…, 12) in the
            // same direction.
            velocity.x = (me.x - lastX) * DRAG_THRESHOLD;
            velocity.y = (me.y - lastY) * DRAG_THRESHOLD;
            
            if (maxDragDistance < Math.abs(me.y - pressY)) {
                maxDragDistance = Math.abs(me.y - pressY);
            }
            target.handleScroll(lastX - me.x, lastY - me.y);
            setLastPosition(new Point(me.x, me.y));
        }
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
        if (dragging && !doubleClicked) {
            dragging = false;
            
            stopWatch.stop();
            
            // If no drag event arrived since the press, the velocity is still the zero point set
            // by resetScroll, so no inertia starts.
            if (velocity.y == 0 && !moved) {
                return;
            }
            
            long timeInterval = stopWatch.getTime();
            int distance = Math.abs(me.y - pressY);
            
            Direction dir = Direction.NONE;
            // Examples: 50 px in 150 ms gives NONE; 50 px in 80 ms is a flick; a drag that reaches
            // 200 px and is released at 150 px gives NONE because 200 - 20 > 150.
            if ((distance < SCROLL_DISTANCE_LIMIT && timeInterval > FLICK_DISTANCE) ||
                    (maxDragDistance - FLICK_TOLERANCE) > distance) {
                dir = Direction.NONE;
            } else {
                // Set direction
                dir = velocity.y > 0 ? Direction.UP : Direction.DOWN;
            }
            
            // The base onRelease ignores dir and starts inertia; subclasses receive the classified
            // direction.
            onRelease(me, dir);
        }
        
        // Reset even when the gesture was skipped, so a double-click only affects the current
        // press cycle.
        dragging = false;
        doubleClicked = false;
    }
    
    @Override
    public void mouseDoubleClicked(MouseEvent me)
    {
        doubleClicked = true;
    }

    protected void onRelease(MouseEvent me, Direction dir)
    {
        // First tick after 10 ms, then every 10 ms, until the task cancels itself or the next
        // beginDrag cancels the timer.
        getScrollTimer().schedule(createInertiaTask(), 10, 10);
    }

    private boolean canStartDrag(Point loc)
    {
        return !dragging && acceptsPress(loc);
    }

    /**
     * This method determines whether the tracker should handle the mouse press
     * or not. The tracker is started when this method returns true, otherwise
     * it does nothing.
     */
    protected abstract boolean acceptsPress(Point loc);

    /**
     * @return {@link DocumentViewerData} associated with this handler
     */
    protected DocumentViewerData getContext()
    {
        return target.getDocumentModel();
    }

    /**
     * @return the viewer associated with this handler
     */
    protected T getTarget()
    {
        return target;
    }

    public void setLastPosition(Point p)
    {
        lastX = p.x;
        lastY = p.y;
    }

    private TimerTask createInertiaTask()
    {
        // Kept so beginDrag can cancel it directly.
        inertiaTask = new InertiaTask(this);
        return inertiaTask;
    }

    /** Puts this tracker's listeners back on the page (after a pinch gesture), as addListenersTo. */
    public void attach(org.eclipse.draw2d.IFigure page) {
        addListenersTo(page);
    }

    /** Takes this tracker's listeners off the page (during a pinch gesture), as removeListenersFrom. */
    public void detach(org.eclipse.draw2d.IFigure page) {
        removeListenersFrom(page);
    }
}
