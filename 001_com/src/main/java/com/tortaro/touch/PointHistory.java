package com.tortaro.touch;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores a history of touch points and computes distances and directions from it.
 */
public class PointHistory {
	private static final Logger log = LoggerFactory.getLogger(PointHistory.class);
		
	/**
	 * Grows by one entry per added point and is never trimmed.
	 */
	private List<Point> points;
	
	public PointHistory() {
		this.points = new ArrayList<Point>();
	}
	
	public void addPoint(Point point) {
		points.add(point);
	}
	
	public int size(){
		return points.size();
	}
	
	public int getDeltaX() {
		// Only the last two points count. With fewer than two the result is 0.
		int size = size();
		if (size < 2) {
			log.debug("Not enough points to compute delta x");
			return 0;
		}
		Point p1 = points.get(size - 2);
		return points.get(size - 1).x - p1.x;
	}
	
	public int getDeltaY() {		
		int size = size();
		if (size < 2) {
			log.debug("Not enough points to compute delta y");
			return 0;
		}
		Point p1 = points.get(size - 2);
		return points.get(size - 1).y - p1.y;
	}
	
	public int getLastDistance() {
		int size = size();
		if (size < 2) {
			log.debug("Not enough points to compute last distance");
			return 0;
		}
		return PointMath.distance(points.get(size-2), points.get(size-1));
	}
	
	public int getTotalDistance() {
		// Measures the straight line from the first to the last point, not the path length: (0,0)
		// to (30,0) and back gives 0.
		int size = size();
		if (size < 2) {
			log.debug("Not enough points to compute total distance");
			return 0;
		}
		return PointMath.distance(points.get(0), points.get(size-1));
	}
	
	public Point getLastPoint() {
		int size = size();
		if (size < 1) {
			log.debug("Not enough points get the last point");
			return null;
		}
		return points.get(size-1);
	}
	
	public Point getFirstPoint() {
		int size = size();
		if (size < 1) {
			log.debug("Not enough points get the first point");
			return null;
		}
		return points.get(0);
	}

	/**
	 * Compute the direction of the last movement.
	 * 
	 * @return the sum of a horizontal flag (131072 right, 16384 left) and a vertical flag (1024 down, 128 up), 0 if not moved
	 */
	public int getDirectionFlags() {
		// A move from (5, 5) to (8, 2) goes right and up, giving 131072 + 128 = 131200. An axis
		// with no change adds nothing.
		int movement = 0;
		int size = size();
		if (size >= 2) {
			Point p1 = points.get(size - 2);
			Point p2 = points.get(size - 1);
			// horizontal movement: right or left
			int deltaX = p2.x - p1.x;
			if (deltaX > 0) {
				movement += 131072;
			} else if (deltaX < 0) {
				movement += 16384;
			}
			// vertical movement: down or up
			int deltaY = p2.y - p1.y;
			if (deltaY > 0) {
				movement += 1024;
			} else if (deltaY < 0) {
				movement += 128;
			}
		}
		return movement;
	}
	
}
