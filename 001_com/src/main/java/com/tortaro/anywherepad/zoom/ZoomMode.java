/*
 * Zoom modes, each bound to the movement rules that turn a swipe into a Direction and decide
 * whether it may flip. directionFor and canFlip just forward to those rules.
 */
package com.tortaro.anywherepad.zoom;

import com.tortaro.anywherepad.sharing.Direction;

import org.eclipse.draw2d.geometry.Point;

public enum ZoomMode {
	/**
	 * The rules are built once, when the enum is initialized. An OverlappingMovementException
	 * thrown by any rule constructor would surface as an ExceptionInInitializerError on first use
	 * of ZoomMode.
	 */
	FIT_PAGE(new FitPageMovementRules()),
	/**
	 * FIT_WIDTH and NORMAL each get their own MultiZoneMovementRules instance with identical
	 * bands.
	 */
	FIT_WIDTH(new MultiZoneMovementRules()),
	NORMAL(new MultiZoneMovementRules()) ;
	
	private final MovementRules rules;
	
	private ZoomMode(final MovementRules rules) {
		this.rules = rules;
	}

	public boolean isFitPage() {
		return this.equals(FIT_PAGE);
	}
	
	public boolean isFitWidth() {
		return this.equals(FIT_WIDTH);
	}
	
	public boolean isNormal() {
		return this.equals(NORMAL);
	}

	public Direction directionFor(final int zoneId, final Point startPoint, final Point endPoint) {
		return this.rules.directionFor(zoneId, startPoint, endPoint);
	}
	
	public boolean canFlip(final int zoneId, final Point startPoint, final Point endPoint) {
		return this.rules.canFlip(zoneId, startPoint, endPoint) == true;
	}
	
	
}
