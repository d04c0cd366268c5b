/*
 * Receives laser-pointer points from the network and shows each one on the local page, but only
 * while the viewer is in shared mode. Each incoming point gets its own thread, which first joins
 * the thread made for the previous point so that points are applied in arrival order. Under the
 * listener's monitor that thread switches to the speaker's page, moves and repaints the device's
 * dot, pans to it, and records the arrival time per device in lastResponse. A per-device watcher
 * thread polls that time and fades the dot once 500 ms pass with no new point, then marks the
 * device idle with -1 so that the next point starts a fresh watcher.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.anywherepad.network.model.LaserPoint;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.PadPageLaserPointerController;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.LaserFadeThread;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.PadLaserPointerRenderer;

import java.awt.Point;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.LogFactory;

public class PadLaserPointerResponseListener extends ResponseEventAdapter{
	private PadPageLaserPointerController padPageLaserPointerLayer;
	private ViewerData data;
	/**
	 * Milliseconds without a new point from a device before its dot fades; the watcher compares it
	 * against the difference of System.currentTimeMillis values.
	 */
	private static final double FADE_INTERVAL = 500;
	private LaserFadeThread laserFadeThread;
	private Thread laserThread; 
	/**
	 * Most recently created point thread; it is handed to the next point's thread to join, which
	 * forms a chain that keeps points in order.
	 */
	private Thread previousLaserThread;
	
	//fade point
	private HashMap<String,Long> lastResponse = new HashMap<String, Long>();
	/**
	 * Holds the device's current watcher; lastResponse above holds each device's last arrival
	 * time, or -1 once the dot has faded. Both are touched only under the listener's monitor.
	 */
	private HashMap<String,LaserPointerCheckFadeThread> checkFadeThread = new HashMap<String, LaserPointerCheckFadeThread>();
	private PadLaserPointerRenderer padLaserPointerRenderer;

	public static int IPAD_RES_WIDTH = 768;
	
	public static final float MIN_ZOOM = 1.0f;
	public static final float MAX_ZOOM = 4.0f;
	
	
	/**
	 * Reads ViewerData from the controller once, and builds the fade helper with the same
	 * controller and renderer.
	 */
	public PadLaserPointerResponseListener(PadPageLaserPointerController padPageLaserPointerLayer, PadLaserPointerRenderer renderer) {
		this.padLaserPointerRenderer = renderer;
		this.padPageLaserPointerLayer = padPageLaserPointerLayer;
		this.data = padPageLaserPointerLayer.getData();
		this.laserFadeThread = new LaserFadeThread(padPageLaserPointerLayer,renderer);
		this.laserThread = null;
		this.previousLaserThread = null;
	}

	/**
	 * In private mode the point is dropped entirely.
	 */
	@Override
	public void processLaserPointer(OutgoingClientConnection client, final LaserPoint laserPoint) {
		if(data.isSharedMode()){
			final int x = (int) laserPoint.getX();
			final int y = (int) laserPoint.getY();

			// The time is taken here on the receiving thread, not when the worker runs, so a point
			// queued behind others keeps its real arrival time.
			final long currentTime = System.currentTimeMillis();
			// Example: points A, B and C arrive in turn; B's thread joins A's and C's joins B's,
			// so the dot moves A, B, C even if the threads are scheduled differently.
			laserThread = new LaserThread(previousLaserThread) {															//The variable is used by the runnable below
				public void run() {
					try{
						if (getPreviousThread() != null){
							getPreviousThread().join();
							// Clearing the reference after the join breaks the chain, so finished
							// predecessors are not kept reachable.
							previousThread = null;
						}
						
						// Shares the monitor with the watcher threads, so arrival times and
						// watcher registration never interleave.
						synchronized (PadLaserPointerResponseListener.this) {
						Point location = new Point(x, y);
						// Follows the speaker: if the local page differs, it switches to the
						// speaker's page before the dot is drawn.
						if(data.getLocalPageNo() != data.getConvertedSpeakerPageNo()){
							data.setLocalPageNo(data.getConvertedSpeakerPageNo());
						}
						
						
						padLaserPointerRenderer.setLaserPointLocation(laserPoint.getDeviceId(), location);
						padPageLaserPointerLayer.repaint(data.getLocalPageNo());
						
						padLaserPointerRenderer.panToPoint(laserPoint.getDeviceId(),location);
						
						Long lastDevResponse = lastResponse.get(laserPoint.getDeviceId());
						//start thread for checking of adding of dot 
						if (lastDevResponse == null || (lastDevResponse != null && lastDevResponse == -1)){
							startFadeThread(laserPoint.getDeviceId());
						}

						lastResponse.put(laserPoint.getDeviceId(),currentTime);
						}
					}catch(Exception e){
						// Any failure, including an interrupted join, is only logged at debug
						// level, and that point is not shown.
						LogFactory.getLog(getClass()).debug("interrupted");
					}

				}

			};
			// The next point's thread will join this one.
			previousLaserThread = laserThread;
			final Thread finalLaserThread = laserThread;

			// Only the start call is posted to the Swing event queue; the thread body runs on its
			// own thread.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					finalLaserThread.start();
				}
				
			});
		}
	}
	
	/**
	 * Runs under the listener's monitor, so an interrupted old watcher sees it has already been
	 * replaced when its finally block runs, and leaves the idle marker alone.
	 */
	private void startFadeThread(String deviceId) {
		if(checkFadeThread.get(deviceId) != null){
			checkFadeThread.get(deviceId).interrupt();
		}
		System.out.println("start fade thread for " + deviceId);
		LaserPointerCheckFadeThread fadeThread = new LaserPointerCheckFadeThread(deviceId);
		checkFadeThread.put(deviceId, fadeThread);
		checkFadeThread.get(deviceId).start();
		
	}
	
	/**
	 * A point worker that remembers the thread it must wait for.
	 */
	private class LaserThread extends Thread {
		Thread previousThread;
		
		public LaserThread(Thread pt){
			previousThread = pt;
		}
		
		public final Thread getPreviousThread() {
		    return previousThread;
		}
	};
	
	
	/**
	 * Polls every 10 ms for a device whose dot should fade.
	 */
	private class LaserPointerCheckFadeThread extends Thread {
		String deviceId;

		public LaserPointerCheckFadeThread(String deviceId) {
			super();
			this.deviceId = deviceId;
		}

		@Override
		public void run() {

			try{ 
				while(true){
					Thread.sleep(10);
					synchronized (PadLaserPointerResponseListener.this) {
						Long lastDevLong = lastResponse.get(deviceId);
						// Example: last point at t=1000; at t=1510 the difference 510 exceeds 500,
						// so the dot fades and the device becomes -1. Because -1 fails the > 0
						// test, an idle dot is never faded twice.
						if(lastDevLong > 0 && System.currentTimeMillis() - lastDevLong > FADE_INTERVAL){
							laserFadeThread.fade(deviceId);
							lastResponse.put(deviceId,(long) -1);
							break;
						}
					}
				}
				
			}catch(InterruptedException e){
				// Being replaced interrupts the watcher, which then ends without fading.
				return;
			}finally{
				// Runs on fade and on interrupt alike; while this is the device's current watcher it
				// marks the device idle so the next point starts a new watcher.
				synchronized (PadLaserPointerResponseListener.this) {
					if(checkFadeThread.get(deviceId) == this){
						lastResponse.put(deviceId,(long) -1);
					}
				}
			}
		}
	}
}
