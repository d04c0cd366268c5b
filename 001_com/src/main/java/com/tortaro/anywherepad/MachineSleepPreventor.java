package com.tortaro.anywherepad;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.NamedThreadFactory;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mechanism to prevent the machine from sleeping while the app is busy or a
 * viewer needs to stay active, by nudging the mouse in place.
 */
public class MachineSleepPreventor {
	private static final Logger log = LoggerFactory.getLogger(MachineSleepPreventor.class);
	
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(
			1,
			new NamedThreadFactory("Machine Sleep Preventor")
	);
	
	private static final int TICKS_BEFORE_MOVE = 50;
	
	private final AtomicBoolean active = new AtomicBoolean(false);
	private final AtomicInteger tickCount = new AtomicInteger(0);
	
	/**
	 * Each instance adds its own never-cancelled task to the shared static single-thread
	 * scheduler.
	 */
	MachineSleepPreventor() {
		// process every 1 second, no need of high precision.
		scheduler.scheduleWithFixedDelay(this::tick, 1000, 1000, TimeUnit.MILLISECONDS);
	}
	
	private void tick() {
		if (!active.get()) {
			return;
		}
		// The count starts at 0, so the first nudge comes on the 51st tick, about 51 seconds after
		// start. A failed Robot leaves the count unreset, so the next tick retries.
		if (this.tickCount.getAndIncrement() >= TICKS_BEFORE_MOVE) {
			if (! shouldPreventSleep()) {
				this.tickCount.set(0);
				return;
			}
			log.info("[Machine Sleep Preventor] Prevent device from sleeping.");
			// Moving to the current position registers input without shifting the pointer.
			Point point = MouseInfo.getPointerInfo().getLocation();
			try {
				// nudge the mouse to its current position
				new Robot().mouseMove(point.x, point.y);
				this.tickCount.set(0);
			} catch (AWTException e) {
				// handle the case where it is not possible to move the mouse
				log.error("Unable to initialize robot", e);
			}
		}
	}
	
	/**
	 * Starts the sleep prevention. Will start whenever idle timer is suspended.
	 */
	public void start() {
		log.debug("[Machine Sleep Preventor] Started");
		active.set(true);
		// Resetting the count delays the first nudge by a full interval after each start.
		tickCount.set(0);
	}
	
	/**
	 * Stops the sleep prevention.
	 */
	public void stop() {
		log.debug("[Machine Sleep Preventor] Stopped");
		active.set(false);
	}
	
	private static boolean shouldPreventSleep() {
		log.info("[Machine Sleep Preventor] Checking if need to prevent the device from sleeping.");
		// A busy progress window keeps the device awake even when no viewer is active.
		if (ProgressWindowBase.isShowing()) {
			return true;
		}
		
		DocumentViewerData currentViewer = SwtUtils.getActiveViewer();
		// if no viewer is active, no need to prevent sleeping
		if (currentViewer == null) {
			return false;
		}
		
		// if active viewer is view-only or is inside a webinar meeting, don't sleep
		if (currentViewer.isViewOnly() || currentViewer.isInWebinarWindow(Instant.now())) {
			return true;
		}
		
		return false;
	}
}
