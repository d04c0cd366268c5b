package com.tortaro.anywherepad.zoom;

import com.tortaro.anywherepad.sharing.Direction;

import org.eclipse.draw2d.geometry.Point;

/**
 * Turns a drag from one point to another into a direction or a flip decision. Implementations may
 * ignore the zone id.
 */
interface MovementRules {

	
	/**
	 * Find the direction that is equivalent to the movement from start point to end point
	 * @param startPoint the start point of the mouse movement
	 * @param endPoint the end point of the mouse movement
	 */
	Direction directionFor(int zoneId, Point startPoint, Point endPoint) ;
	
	/**
	 * Checks whether the movement from start point to end point allows a flip
	 * @param startPoint the start point of the mouse movement
	 * @param endPoint the end point of the mouse movement
	 */
	boolean canFlip(int zoneId, Point startPoint, Point endPoint) ;
}
