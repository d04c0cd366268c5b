/*
 * Follows one touch by its ID, keeping whether it is primary, a caller-given start time and a
 * PointHistory of its positions. Direction, last point and total distance are all read from that
 * history.
 */
package com.tortaro.touch;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Touch;

class TrackedTouch {

	private final long startTime;
	private final long id;	
	
	private final boolean primary;
	
	private final PointHistory history;
	
	public TrackedTouch(Touch touch, long startTime) {
		this.startTime = startTime;
		this.id = touch.id;
		this.primary = touch.primary;
		this.history = new PointHistory();
		// Recording the starting position keeps the history non-empty, so getLastPoint never
		// returns null. Total distance is therefore measured from where the touch went down.
		addPoint(new Point(touch.x, touch.y));
	}

	public void addPoint(Point point) {
		history.addPoint(point);
	}

	public long getId() {
		return id;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public boolean isPrimary() {
		return this.primary;
	}
	
	/**
	 * 
	 * @return the direction flags of the last movement
	 */
	public int getDirection() {
		return history.getDirectionFlags();
	}
	
	public Point getLastPoint() {
		return history.getLastPoint();
	}

	public int getTotalDistance() {
		return history.getTotalDistance();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality and hash use the ID alone, and the 64-bit ID is folded into an int by XOR of
		// its two halves. For example, ID 5 hashes to 31 + 5 = 36.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TrackedTouch other = (TrackedTouch) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	
}
