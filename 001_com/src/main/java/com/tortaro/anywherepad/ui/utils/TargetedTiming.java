/*
 * Carries a second point, used by SizeAnimator as the end size, in addition to the point and the
 * three listeners it passes to PointTask.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.graphics.Point;

/**
 * A PointTask that also carries a target point.
 *
 */
public class TargetedTiming extends PointTask {

	private final Point target;
	
	public TargetedTiming( Runnable onBeginListener, Runnable onCancelListener,
			Runnable onEndListener, Point token, Point target) {
		super(onBeginListener, onCancelListener, onEndListener, token);
		
		this.target = target;
	}
	
	public Point getTarget() {
		return this.target;
	}

}
