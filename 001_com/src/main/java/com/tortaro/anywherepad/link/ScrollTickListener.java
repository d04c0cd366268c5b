/*
 * After each tick of the animation's timing source, scrolls the owner's viewer to the current
 * animated point, copied into a draw2d Point, until the owner marks the animation done.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.draw2d.geometry.Point;
import org.jdesktop.core.animation.timing.TimingSource;

class ScrollTickListener implements TimingSource.PostTickListener {
	final ScrollAnimator owner;

	ScrollTickListener(ScrollAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void timingSourcePostTick(TimingSource source, long nanoTime) {
		if (!owner.animationDone.get()) {
			owner.controller.scrollTo(new Point(owner.initialPoint));
		}
	}

}
