/*
 * Unchecked exception thrown by MovementDataSet.addMovement when a new band's angle range overlaps
 * one already added.
 */
package com.tortaro.anywherepad.zoom;

public class OverlappingMovementException extends RuntimeException {

	private static final long serialVersionUID = 712413186235805630L;

	public OverlappingMovementException(String message) {
        super(message);
    }
}
