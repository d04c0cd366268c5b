package com.tortaro.anywherepad.zoom;

import com.tortaro.anywherepad.sharing.Direction;
import com.tortaro.ui.gesture.PointUtils;

import org.eclipse.draw2d.geometry.Point;

/**
 * Movement rules for fit-page mode. The zone id is ignored, so every zone uses the same two angle
 * bands.
 */
public class FitPageMovementRules implements MovementRules {

	private final MovementDataSet movements;
	
	/**
	 * Downward from 30 to 150 and upward from 210 to 330. Both allow a flip, and the bands do not
	 * touch.
	 */
	public FitPageMovementRules() {
		movements = new MovementDataSet();
		
		movements.addMovement(new MovementData(Direction.DOWN, true, 30, 150)) ;
		movements.addMovement(new MovementData(Direction.UP, true, 210, 330)) ;
	}
	
	/**
	 * Passing true means every band can match.
	 */
	@Override
    public Direction directionFor(final int zoneId, final Point startPoint, final Point endPoint) {
	    double angle = PointUtils.preciseDistance(startPoint, endPoint);
		
		return movements.findDirection(true, angle);
	}

	/**
	 * Passing false lets only flip-enabled bands match. Here both bands are flip-enabled, so any
	 * angle inside either band allows a flip.
	 */
	@Override
	public boolean canFlip(int zoneId, Point startPoint, Point endPoint) {
        double angle = PointUtils.preciseDistance(startPoint, endPoint);
		
		Direction direction = movements.findDirection(false, angle);
		boolean canFlip = !Direction.NONE.equals(direction) ;
		
		return canFlip;
	}
	
	
}
