/*
 * Animates the main page viewer's scroll position from its current scrollbar values to a
 * destination over 350 ms. The Animator linearly moves the initialPoint property on an SWT timing
 * source. After each tick, ScrollTickListener scrolls the viewer to that point until end marks the
 * animation done and runs the finish callback. startIfIdle starts a scroll only when the lock is
 * free and no animation is running.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.swt.graphics.Point;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.PropertySetter;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.interpolators.LinearInterpolator;
import org.jdesktop.swt.animation.timing.sources.SWTTimingSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrollAnimator extends TimingTargetAdapter {
	private static final Logger logger = LoggerFactory.getLogger(ScrollAnimator.class);
	private Animator animator;

	Point initialPoint;

	private Runnable onFinish;

	private ReentrantLock lock;

	PageViewer controller;
	/**
	 * Set to false just before a start and to true in end; the tick listener stops scrolling once
	 * it is true.
	 */
	AtomicBoolean animationDone = new AtomicBoolean();

	public ScrollAnimator(PageViewer controller) {
		this.controller = controller;
		lock = new ReentrantLock();
	}

	/**
	 * tryLock returns at once instead of waiting. A request that finds the lock held or an
	 * animation running is dropped, and its onFinish is never run.
	 */
	public void startIfIdle(Point destination, Runnable onFinish) {
		if (lock.tryLock()) {
			try {
				if (isRunning()) {
					return;
				}
				startAnimation(destination, onFinish);
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Unlike startIfIdle, this starts a new animation without checking for one already running.
	 */
	public void startAnimation(Point destination, Runnable onFinish) {
		initialPoint = new Point(controller.getHorizontalScrollBar().getValue(), controller.getVerticalScrollBar().getValue());
		this.onFinish = onFinish;
		// Each animation gets its own timing source, which the animator is built to dispose of
		// when it is done.
		final TimingSource source = new SWTTimingSource(SwtUtils.getDisplay());
		source.addPostTickListener(new ScrollTickListener(this));
		source.init();
		animator = new Animator.Builder(source).setDuration(350, TimeUnit.MILLISECONDS).addTarget(this).setDisposeTimingSource(true).build();
		// animates the "initialPoint" property through its getter and setter
		animator.addTarget(PropertySetter.getTargetTo(this, "initialPoint", LinearInterpolator.getInstance(), new Point[] { destination }));
		try {
			// Cleared before start so that tick callbacks move the viewer.
			animationDone.set(false);
			animator.start();
		} catch (IllegalStateException e) {
			logger.error("Error while starting animator", e);
		}
	}

	@Override
	public void end(Animator animator) {
		super.end(animator);
		animationDone.set(true);
		if (onFinish != null) {
			onFinish.run();
		}
	}

	public boolean isRunning() {
		if (animator != null && animator.isRunning()) {
			return true;
		}
		return false;
	}

	public Point getInitialPoint() {
		return initialPoint;
	}

	public void setInitialPoint(Point initialPoint) {
		this.initialPoint = initialPoint;
	}
}
