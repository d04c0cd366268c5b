/*
 * Timer task for a decaying scroll: each tick shrinks the offset and posts a ScrollRunnable to
 * apply it on the UI thread.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.TimerTask;

import org.eclipse.swt.graphics.Point;

public class ScrollAnimator extends TimerTask {
	private final double DECAY_FACTOR = 0.8;

	int offset;
	Point origin;
	Object target;

	public ScrollAnimator(Point origin, int offset, Object target) {
		this.offset = offset;
		this.origin = origin;
		this.target = target;
	}

	@Override
	public boolean cancel() {
		offset = 0;
		return super.cancel();
	}

	@Override
	public void run() {
		// The int offset truncates toward zero, e.g. 10 becomes 8, 6, 4, 3, 2, 1, 0; at 0 the task
		// cancels but still posts one last runnable, which moves nothing.
		if (Math.abs(offset) > 0)
			offset *= DECAY_FACTOR;
		else
			cancel();

		SwtUtils.runOnUi(new ScrollRunnable(this), false);

	}

}
