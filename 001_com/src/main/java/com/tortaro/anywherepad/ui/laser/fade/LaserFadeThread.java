/*
 * Fades one laser pointer out in timed steps. When run as a thread it can first wait 750 ms, then
 * calls fade for the id given at construction; fade can also be called directly on another thread,
 * which then blocks for the whole fade. fade sets alpha to 150, then 75, then resets and removes
 * the pointer and queues FadeCompleteTask to refresh the page on the UI thread.
 */
package com.tortaro.anywherepad.ui.laser.fade;

import com.tortaro.anywherepad.ui.laser.LaserManager;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaserFadeThread extends Thread{

	private static final Logger LOG = LoggerFactory.getLogger(LaserFadeThread.class);
	
	/** The Laser pointer tool manager */
	LaserManager tool;
	/** The laser annotation renderer */
	private LaserAnnotationRenderer renderer;

	/**
	 * When true, run sleeps 750 ms before fading; an interrupt during that wait skips the fade
	 * entirely.
	 */
	private boolean delayed;
	private String pointerId;
	
	
	/**
	 * Constructor
	 * @param manager
	 * @param rend
	 */
	public LaserFadeThread(LaserManager manager, LaserAnnotationRenderer rend){
		this(manager, rend, false, null);
	}
	
	/**
	 * Constructor with delay
	 * @param manager
	 * @param rend
	 * @param delayFade
	 */
	public LaserFadeThread(LaserManager manager, LaserAnnotationRenderer rend, boolean delayFade, String id){
		super("LASER FADE");
		tool = manager;
		renderer = rend;
		delayed = delayFade;
		pointerId = id;
	}
	
	
	@Override
	public void run(){
		if (delayed) {
			try {
				Thread.sleep(750);
			} catch (Exception e) {
				LOG.info("Pre-Laser fade wait has been interrupted.");
				return;
			}
		}
		try {
			fade(pointerId);
		} catch (Exception e) {
			LOG.info("Fade thread has been interrupted while fading.");
		}
	}
	
	
	/**
	 * Total time from call to removal is 300 + 150 + 150 = 600 ms.
	 */
	public void fade(final String userId) throws InterruptedException {
		try {
			
			Thread.sleep(300);
			final int first_fade = 150;
			renderer.setAlpha(userId, first_fade);
			
			Thread.sleep(150);
			renderer.setAlpha(userId, first_fade / 2);
			
			Thread.sleep(150);
			renderer.resetPointer(userId, null);
			renderer.removePointer(userId);
			SwtUtils.runOnUi(new FadeCompleteTask(LaserFadeThread.this), true);
		} finally {
			// Runs on interruption as well, so the id's alpha is left at 255 whether or not the
			// fade finished.
			renderer.setAlpha(userId, 255);
		}
	}

}
