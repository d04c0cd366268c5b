package com.tortaro.touch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Touch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns touch phases into pan and pinch callbacks, using only the first two touches recorded since
 * touchBegin.
 */
public abstract class GestureRecognizer implements TouchGestureListener {
	
	private static final Logger log = LoggerFactory.getLogger(GestureRecognizer.class);


	// Minimum combined motion (in pixels) of two fingers before a pinch is recognised
	private final static int MOVE_THRESHOLD = 20;

	// Minimum motion for panning
	private final static int SMALL_MOVE_THRESHOLD= 10;

	// Finger-spread distance for the pinching gesture to start
	private long initialSpan = -1;

	// True if panning is happening (and to prevent pan-begin being called more than once)
	private boolean hasPanned;

	// True if pinching is happening (and to prevent pinch-start being called more than once)
	private boolean pinching;
	
	private final TouchTracker tracker = new TouchTracker();

	/**
	 * Converts each touch from display to source-control coordinates, changing the shared Touch
	 * objects in place. Without a Control source the coordinates stay unchanged.
	 */
	private void mapTouchesToControl(TouchEvent e) {
		Control source = null;
		// touches can only be mapped when the event comes from a control
		Object eventsource = e.getSource();
		if (eventsource instanceof Control)
			source = (Control)eventsource;
		
		if (source == null) {
			log.error("The touch event has no source control object.");
			return;
		}
		Touch[] array = e.touches;
		Touch[] copymap = new Touch[e.touches.length];
		for(int i = 0; i < array.length; i++){
			Touch touch = array[i];
			Point outcha = source.toControl(touch.x,touch.y);
			touch.x = outcha.x;
			touch.y = outcha.y;
			copymap[i] = touch;
		}
		e.touches = copymap;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void touchBegin(TouchEvent e){
		// All gesture state is reset here and nowhere else, so the initial pinch span and the pan
		// start hold for the whole sequence.
		tracker.reset();
		initialSpan = -1;
		hasPanned = false;
		pinching = false;
		mapTouchesToControl(e);
	
		for (Touch touch : e.touches) {
			tracker.add(touch);
			log.debug("Touch Begin with Touch Id: "+touch.id);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void touchEnd(TouchEvent e) {
		// handle the end like a move
		log.debug("Touch End");
		// touchMove returns at once when no primary touch is left, so a touchEnd call from
		// processTouches does not recurse. twoTouches is true when two touches were recorded, even
		// if one has since lifted.
		boolean active = tracker.hasPrimaryTouch();
		touchMove(e);
		// the nested touchEnd from processTouches has already notified the callbacks
		if (active && !tracker.hasPrimaryTouch())
			return;
		
		// let callbacks know the gesture is done
		onGestureEnd(tracker.getCount() == 2);
		// then cancel the remaining gesture actions
		onGestureCancel();	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void touchMove(TouchEvent e){
		// make sure its an active gesture
		if (!tracker.hasPrimaryTouch())
			return;
		// map the touch coordinates to the source control
		
		mapTouchesToControl(e);
		
		for (Touch touch : e.touches) {
			// look up the tracked touch for this id
			TrackedTouch trackedTouch = tracker.get(touch.id);			
			Point point = new Point(touch.x, touch.y);
			switch (touch.state) {
			case SWT.TOUCHSTATE_DOWN:
				// A DOWN that raises the count ends the gesture and returns, leaving the rest of
				// this event unprocessed. A third finger is stored by id but leaves the count at
				// 2, so processing goes on.
				int touchCount = tracker.getCount();
				tracker.add(touch);
				// a newly tracked touch ends the current gesture
				if (tracker.getCount() != touchCount) {
					// let gesture handlers know the gesture is done
					onGestureEnd(touchCount == 2);
					// and return WITHOUT processing
					return;
				}
				break;
			case SWT.TOUCHSTATE_MOVE:
				if (trackedTouch == null) {
					// A move or up must belong to a tracked touch. An unknown id throws out of the
					// listener.
					throw new TouchGestureException("Unknown touch ID " + touch.id + ", received touch move event when there is no touch down");
				}
				trackedTouch.addPoint(point);
				
				break;
			case SWT.TOUCHSTATE_UP:
				if (trackedTouch == null) {
					throw new TouchGestureException("Unknown touch ID " + touch.id + ", received touch up event when there is no touch down");
				}
				tracker.remove(touch.id);
				break;
			default:
				log.error(String.format("Unknown touch state received for touch %s", touch.id));
			}
		}
		processTouches(e);
	}

	private synchronized void processTouches(final TouchEvent e) {
		if (!tracker.hasPrimaryTouch()) {
			// no primary touch left, so the gesture ends
			touchEnd(e);
			return;
		}
		// process the events the number of touches we're tracking
		switch (tracker.getCount()) {
		// With the default tracker the count never exceeds 2.
		case 1:
			// treat as a pan only if not within 10 pixels of the origin
			processSingleTouch(tracker);
			break;
		case 2:
			processGestures(tracker);
			break;
		}
	}

	private void processGestures(final TouchTracker tracker) {
		// The pinch test sums both distances: 12 + 9 = 21 passes 20, although 9 fails the pan
		// threshold of 10. Pan and zoom can both fire while a pinch runs and the fingers share a
		// direction. t2 is null once the second touch lifts.
		TrackedTouch t1 = tracker.getFirstTouch();
		TrackedTouch t2 = tracker.getSecondTouch();
		
		// Zoom only if the fingers moved far enough in total and either go in different directions
		// or a pinch is already under way
		boolean isZooming = t2 != null &&
				   (t1.getTotalDistance() + t2.getTotalDistance() > MOVE_THRESHOLD) &&
				   (pinching || !PointMath.sharesDirection(t1.getDirection(), t2.getDirection()));
		
		// Pan if there is no second touch, or if both fingers moved past the small threshold in a shared direction
		boolean isPanning = t2 == null ||
						   ((t1.getTotalDistance() > SMALL_MOVE_THRESHOLD) &&
						   (t2.getTotalDistance() > SMALL_MOVE_THRESHOLD) &&
						   PointMath.sharesDirection(t1.getDirection(), t2.getDirection()));
		// notify pans
		if (isPanning) {
			onPan(t1);
		}
		
		// notify zoom levels
		if (isZooming) {
			// The first zooming event only records the span and the midpoint. Later events report
			// the ratio, e.g. 150 / 100 = 1.5. An initial span of 0 makes the ratio Infinity or
			// NaN.
			long span = PointMath.distance(t1.getLastPoint(), t2.getLastPoint());
			if (initialSpan == -1) {
				initialSpan = span;
				pinching = true;
				onPinchStart(PointMath.midpoint(t1.getLastPoint(), t2.getLastPoint()));
			} else {
				onScale((float)span / (float)initialSpan);
			}
						
		}
	}

	private void processSingleTouch(final TouchTracker tracker) {
		TrackedTouch t1 = tracker.getFirstTouch();
		// Distance is measured in a straight line from the first point, so a finger back within 10
		// pixels of its start sends no pan updates.
		if (t1.getTotalDistance() > SMALL_MOVE_THRESHOLD) {
			// fall through to pan processing
			onPan(t1);
		}
	}

	protected int getTouchCount() {
		// Counts touches recorded since touchBegin, not fingers currently down.
		return tracker.getCount();
	}

	/**
	 * Starts a pan at the touch's last point, or updates the pan if it has already started.
	 * @param t1 the touch that drives the pan
	 */
	private void onPan(TrackedTouch t1) {
		// hasPanned is cleared only in touchBegin, so onPanStart fires once per touch sequence.
		if (!hasPanned) {
			onPanStart(t1.getLastPoint());
			hasPanned = true;
		}
		else {
			onPanUpdate(t1.getLastPoint());
		}
	}

	/**
	 * Override to receive the begin event of the gesture
	 * @param point the point where the pan starts
	 */
	protected abstract void onPanStart(final Point point);
	
	/**
	 * Override to receive the moving update of the gesture
	 * @param point the move update
	 */
	protected abstract void onPanUpdate(final Point point);
	
	/**
	 * Called when the gesture ends.
	 * @param twoTouches whether two touches were being tracked
	 */
	protected abstract void onGestureEnd(final boolean twoTouches);


	/**
	 * Called when a pinch begins
	 * @param point the midpoint between the two touches
	 */
	protected abstract void onPinchStart(final Point point);

	/**
	 * Called as a pinch continues
	 * @param scale the current finger spread relative to the spread at the start of the pinch
	 */
	protected abstract void onScale(final float scale);

	/**
	 * Called after the gesture has ended, to cancel the remaining gesture actions.
	 */
	protected abstract void onGestureCancel();
	
}
