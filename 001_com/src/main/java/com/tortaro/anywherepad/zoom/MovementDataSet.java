/*
 * An ordered list of non-overlapping angle bands that maps a swipe angle to a Direction.
 * addMovement rejects a band that touches any band added earlier. findDirection returns the
 * direction of the first qualifying band that contains the angle, or NONE.
 */
package com.tortaro.anywherepad.zoom;

import com.tortaro.anywherepad.sharing.Direction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Range;

public class MovementDataSet {

	private final List<MovementData> movements;
	
	public MovementDataSet() {
		this.movements = new ArrayList<>() ;
	}
	
	public void addMovement(final MovementData movement) {
		Range<Double> range = movement.getRange() ;
		
		for (MovementData data : this.movements) {
			// Ranges are closed, so bands that share only an end angle, such as 30..150 and
			// 150..210, count as overlapping and throw.
			if (range.isOverlappedBy(data.getRange())) {
				throw new OverlappingMovementException(String.format("The range of movement data %s overlaps with a previously set movement data %s", movement, data)) ;
			}
		}
		
		this.movements.add(movement);
	}
	
	public Direction findDirection(boolean checkingForMovement, final double angle) {
		for (MovementData data : this.movements) {
		    // With true, every band qualifies. With false, only flip-enabled bands qualify.
		    boolean canMove = checkingForMovement == true || data.isCanFlip() == true ;
		    
			// The angle is tested as given, without normalizing. So 390 matches no band even
			// though it normalizes to 30.
			if (canMove && data.getRange().contains(angle)) {
			    return data.getDirection();
            }
		}
		// Returned for an empty set, for an angle outside every band, and in flip mode when no
		// flip-enabled band contains the angle.
		return Direction.NONE ;
	}
}
