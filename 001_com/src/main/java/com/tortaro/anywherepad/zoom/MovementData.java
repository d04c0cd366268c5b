/*
 * One angular band of a swipe: the direction it maps to, whether it permits a flip, and the closed
 * range of angles in degrees that it covers.
 */
package com.tortaro.anywherepad.zoom;

import com.tortaro.anywherepad.sharing.Direction;

import org.apache.commons.lang3.Range;

class MovementData {

	private final Direction direction;
	private final boolean canFlip ;
	private final Range<Double> range ;
	
	public MovementData(final Direction direction, final boolean canFlip, final double start, final double end) {
		this.direction = direction;
		this.canFlip = canFlip ;
		
		// Both ends are normalized into [0, 360), and Range.between orders them. So a band given
		// as 330 to 30 becomes 30..330 rather than wrapping across 0.
		this.range = Range.between(AngleUtils.normalizeAngle(start), AngleUtils.normalizeAngle(end)) ;
	}
	
	public Direction getDirection() {
		return this.direction;
	}
	
	public Range<Double> getRange() {
	    return this.range ;
	}
	
	public boolean isCanFlip() {
		return canFlip ;
	}
	
	@Override
	public String toString() {
		return "direction=" + this.direction + ", canFlip=" + this.canFlip + ", " + this.range ;
	}
}
