package com.tortaro.touch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.widgets.Touch;

/**
 * Tracks active touches by ID and remembers the IDs of the first touches
 * in the order they went down.
 */
class TouchTracker {
	
	private static final int MAX_TOUCHES = 2;
	
	private final Map<Long, TrackedTouch> touchesById;
	
	private final long[] firstTouchIds;
	
	private final int maxTouches;
	
	private int touchCount;
	
	public TouchTracker() {
		this(MAX_TOUCHES);
	}
	
	public TouchTracker(int maxTouches) {
		this.maxTouches = maxTouches;
		touchesById = new ConcurrentHashMap<Long, TrackedTouch>(MAX_TOUCHES * 2);
		firstTouchIds = new long[maxTouches];
		reset();
	}

	public TrackedTouch get(long id) {
		return touchesById.get(id);
	}
	
	public void add(Touch touch) {
		TrackedTouch trackedTouch = new TrackedTouch(touch, System.currentTimeMillis());
		// remember the IDs of the first touches, in order
		if (touchCount < maxTouches) {
			firstTouchIds[touchCount] = trackedTouch.getId();
			touchCount++;
		}
		touchesById.put(touch.id, trackedTouch);
	}
	
	public boolean hasPrimaryTouch() {
		for (TrackedTouch t: touchesById.values()) {
			if (t.isPrimary())
				return true;
		}
		return false;
	}
	/**
	 * Returns the number of touches recorded since the last reset, capped at the maximum
	 * @return number of recorded touches, not decreased when a touch is removed
	 */
	public int getCount(){
		return touchCount;
	}
	
	public TrackedTouch remove(long id) {
		return touchesById.remove(id);
	}
	
	public TrackedTouch getFirstTouch() {
		// Returns null once the first touch has been removed.
		return touchesById.get(firstTouchIds[0]);
	}
	
	public TrackedTouch getSecondTouch() {
		return touchesById.get(firstTouchIds[1]);
	}
	
	public void reset() {
		// firstTouchIds keeps its old values, which are overwritten as new touches are counted.
		touchesById.clear();
		touchCount = 0;
	}

}
