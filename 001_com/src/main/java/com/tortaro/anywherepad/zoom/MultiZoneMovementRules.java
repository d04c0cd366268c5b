package com.tortaro.anywherepad.zoom;

import com.tortaro.anywherepad.sharing.Direction;
import com.tortaro.ui.gesture.PointUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;

/**
 * Movement rules that differ per zone. Only zones 1 and 4 have bands, zone 2 always flips, and
 * every other zone yields NONE and no flip.
 */
public class MultiZoneMovementRules implements MovementRules {

	private final Map<Integer, MovementDataSet> zoneRules;

	public MultiZoneMovementRules() {
		this.zoneRules = new HashMap<>() ;

		{
			// Zone 1: upward from 220 to 320 with no flip, and downward from 30 to 150 with a
			// flip.
			MovementDataSet data = new MovementDataSet();
			data.addMovement(new MovementData(Direction.UP, false, 220, 320)) ;
			data.addMovement(new MovementData(Direction.DOWN, true, 30, 150)) ;
			
			this.zoneRules.put(1, data ) ;
		}
		{
			// Zone 4: upward from 210 to 330 with a flip, and downward from 40 to 140 with no
			// flip.
			MovementDataSet data = new MovementDataSet();
			data.addMovement(new MovementData(Direction.UP, true, 210, 330)) ;
			data.addMovement(new MovementData(Direction.DOWN, false, 40, 140)) ;
			
			this.zoneRules.put(4, data ) ;
		}
	}
	
	/**
	 * Because true is passed, every band matches, so an angle in zone 1's upward band yields UP
	 * even though that band allows no flip.
	 */
	@Override
	public Direction directionFor(int zoneId, final Point startPoint, final Point endPoint) {
	    double angle = PointUtils.preciseDistance(startPoint, endPoint);
		
		MovementDataSet data = this.zoneRules.get(zoneId);
		if (data == null) {
			return Direction.NONE ;
		}
		return data.findDirection(true, angle);
	}
	
	@Override
	public boolean canFlip(int zoneId, Point startPoint, Point endPoint) {
		// zone 2 always allows a flip
		if(zoneId == 2) return true;

        double angle = PointUtils.preciseDistance(startPoint, endPoint);
		
		MovementDataSet data = this.zoneRules.get(zoneId);
		if (data == null) {
			// no rules for this zone, so no flip
			return false ;
		}
		Direction direction = data.findDirection(false, angle);
		return !Direction.NONE.equals(direction) ;
	}
	
	
}
