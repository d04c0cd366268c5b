/*
 * Per-pointer watcher that polls the owner's lastUpdate time every 10 ms until the entry is
 * positive and more than 750 ms old, then sets fading, runs the owner's fade on this thread and
 * stores -1 for the id. The repainter reads fading and the -1 marker to decide when to start a new
 * checker; an interrupt ends the checker without fading.
 */
package com.tortaro.anywherepad.ui.laser.pointer;

class FadeChecker extends Thread{
	
	String laserId;
	boolean fading;
	final LaserPointerListener owner;
	
	public FadeChecker(LaserPointerListener laserPointerListener, String userId) {
		super();
		owner = laserPointerListener;
		setName("Laser pointer checker fade");
		laserId = userId;
	}
	
	@Override
	public void run() {
		try {
			if (LaserPointerListener.LOG.isInfoEnabled()) {
				LaserPointerListener.LOG.info("Laser Thread fade checker for " +laserId+ " started." );
			}
			Long thisLastUpdate;
			do{			
				// Stays false throughout polling; checkFade starts a replacement checker only once
				// this has turned true.
				fading = false;
				Thread.sleep(10);
				thisLastUpdate = owner.lastUpdate.get(laserId);
			}while (thisLastUpdate <= 0 || System.currentTimeMillis() - thisLastUpdate <= 750);
			fading = true;
			if (LaserPointerListener.LOG.isDebugEnabled()) {
				LaserPointerListener.LOG.debug("Laser Fade Thread for "+ laserId +" isFading now.");
			}
			owner.fadeThread.fade(laserId);
			owner.lastUpdate.put(laserId, -1L);
		} catch (InterruptedException e) {
			if (LaserPointerListener.LOG.isInfoEnabled()) {
				LaserPointerListener.LOG.info("Laser Thread for "+laserId+" has been interrupted.");
			}
		}
		
	}
	
}
