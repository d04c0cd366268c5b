/*
 * Accepts laser pointer events, drops those without laser permission or on restricted pages,
 * stamps the local user's own events with the local names, and hands the event to one shared
 * repainter thread. The hand-off uses the static pending slot and lock: the event is stored in
 * currentPointer, the listener in pending, then the repainter is notified. The static initializer
 * starts that single LaserPointerRepainter when the class loads, shared by all listeners.
 * lastUpdate and fadeThreads are keyed by pointer label and are read and written by the repainter
 * and FadeChecker threads.
 */
package com.tortaro.anywherepad.ui.laser.pointer;

import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.laser.LaserManager;
import com.tortaro.anywherepad.ui.laser.fade.LaserAnnotationRenderer;
import com.tortaro.anywherepad.ui.laser.fade.LaserFadeThread;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.NamedThreadFactory;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaserPointerListener extends EmptyListener{

	/** class logger. */
	static final Logger LOG = LoggerFactory.getLogger(LaserPointerListener.class);

	LaserAnnotationRenderer renderer;
	/** The Laser pointer tool manager */
	LaserManager tool;

	/**
	 * Time in milliseconds of the last processed event per pointer label; a FadeChecker sets -1
	 * once its fade completes.
	 */
	HashMap<String, Long> lastUpdate = new HashMap<String, Long>();
	/**
	 * At most one checker per label; startFadeChecker interrupts and replaces an existing one.
	 */
	HashMap<String, FadeChecker> fadeThreads = new HashMap<String, FadeChecker>();

	DocumentViewerData document;
	/**
	 * Not started here; FadeCheckers call its fade method directly, so fading runs on their
	 * threads.
	 */
	LaserFadeThread fadeThread;


	/**
	 * Latest accepted event; each call overwrites it, so if several arrive before the repainter
	 * runs, only the last is drawn.
	 */
	PageMetrics currentPointer;

	public static int maxAlpha = 768;
	
	/**
	 * The minimum scale value that is valid.
	 */
	public static final float MIN_SCALE = 1;
	/**
	 * The maximum scale value that is valid.
	 */
	public static final float MAX_SCALE = 4;
	
	static {
		Executors.newSingleThreadExecutor(new NamedThreadFactory("LaserPointerRepainter")).execute(new LaserPointerRepainter());
	}
	
	/**
	 * A single slot for all listeners: a second listener storing itself before the repainter reads
	 * the slot replaces the first.
	 */
	static volatile LaserPointerListener pending = null;
	static volatile Object lock = new Object();
	/**
	 * 
	 * @param manager
	 * @param rend
	 */
	public LaserPointerListener(LaserManager manager, LaserAnnotationRenderer rend){
		renderer = rend;
		tool = manager;
		document = tool.getDocument();
		fadeThread = new LaserFadeThread(tool, renderer);
	}
	

	@Override
	public void setPageMetrics(final ServerConnection server, final PageMetrics pageMetrics) {
		String metricsUserName = pageMetrics.getLabel();
		// An event counts as the local user's when its label is empty or equals the document's
		// user name.
		boolean ownLaserPointerEvent = StringUtils.isEmpty(metricsUserName) || metricsUserName.equals(document.getUserName());
		//check with our own pointer access
		boolean hasAccess = document.getPermissions().canUseLaser(ownLaserPointerEvent);
		if(!hasAccess)
			return;
		if(ownLaserPointerEvent){
			pageMetrics.setTitle(document.getFullUserName());
			pageMetrics.setLabel(document.getUserName());
		}
		if (document.getPageInfo(pageMetrics.getPageIndex()).isRestricted()) {
			return;
		}

		// currentPointer is set before pending so the repainter, which reads pending first, finds
		// the new event; notifying under the lock pairs with the repainter's check-then-wait on
		// the same lock.
		currentPointer = pageMetrics;
		pending = this;
		synchronized (lock) {
			lock.notify();
		}
	}
			
	
	/**
	 * Interrupts any running checker for the name before starting a fresh one, so each name keeps
	 * one live watcher.
	 */
	void startFadeChecker(String metricsUserName) {
		if(fadeThreads.get(metricsUserName) != null)
			fadeThreads.get(metricsUserName).interrupt();
		FadeChecker checker = new FadeChecker(LaserPointerListener.this, metricsUserName); 
		fadeThreads.put(metricsUserName, checker);
		fadeThreads.get(metricsUserName).start();
	}
	
}
