/*
 * Turns mouse gestures on the document into laser pointer points. A hold start sends a first point
 * and starts a shared continuous sender thread, and a release sends a further point; a hold end or
 * a drag stops that thread and starts a fade thread. Each point is shifted by OffsetPointMapper
 * and packed into a PageMetrics with the current page, the zoom-per-resolution scale and a
 * timestamp. That PageMetrics is given to the renderer and queued on LaserPointQueue, and then the
 * page is redrawn. While exited is set, points are dropped until a mouse move clears it.
 */
package com.tortaro.anywherepad.ui.laser;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.ui.laser.fade.LaserAnnotationRenderer;
import com.tortaro.anywherepad.ui.laser.fade.LaserFadeThread;
import com.tortaro.anywherepad.ui.laser.fade.LaserMoveSender;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.util.MiscUtils;

import org.eclipse.draw2d.geometry.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaserController extends HeldMouseTracker {
	private final static Logger LOG = LoggerFactory.getLogger(LaserController.class);

	private LaserManager manager;
	private LaserAnnotationRenderer settings;
	/**
	 * Set by onDrag and cleared by onMove; while it is true, sendPoint and sendFirstPoint only
	 * interrupt a fade and send nothing.
	 */
	private boolean exited;
	private LaserFadeThread fadeThread;

	/**
	 * Static, so every LaserController shares one continuous sender; TouchLaserHandler builds a
	 * new controller per event and still reaches the thread started here.
	 */
	public static LaserMoveSender continuousThread;

	public LaserController(DocumentViewerData app, LaserManager ctx, LaserAnnotationRenderer settings) {
		super(app);
		this.manager = ctx;
		this.settings = settings;
		exited = false;
	}

	@Override
	public void onRelease(MouseEventWrapper me) {
		sendPoint(me.getLocation());
	}

	/**
	 * Sends the point, interrupting any running fade. A running continuous
	 * thread is moved to the point.
	 *
	 * @param value
	 */
	public void sendPoint(Point value) {
		// A new point cancels any fade in progress, and clearing the field lets the next
		// startFadeThread create a fresh fade.
		if (fadeThread != null) {
			fadeThread.interrupt();
			fadeThread = null;
		}

		if (!exited) {
			float scale = manager.getDocument().getZoom();
			Point rawPoint = transformPoint(value, scale);

			int defaultDpi = manager.getDocument().getDisplayConfig().getResolution();
			String name = getSessionId();

			int page = manager.getDocument().getCurrentPage();
			double x = rawPoint.x;
			double y = rawPoint.y;
			// Float division of zoom by resolution, e.g. zoom 2.0 at resolution 100 gives 0.02.
			double s = scale / defaultDpi;
			double bottom = MiscUtils.secondsSinceEpoch2001();
			String domain = getOwner().getServerConnection().getRemoteName();
			PageMetrics pm = new PageMetrics(page, x, y, s, bottom, domain, name);
			
			DocumentViewerData app = manager.getDocument();
			// The pointer is set only when laser use is unrestricted or overridden, but
			// resetPointer runs in every case.
			if(!app.isLaserRestricted() || app.isLaserOverride()){
				settings.setPointer(name, pm);
			}
			settings.resetPointer(name, pm);

			if (continuousThread != null) {
				continuousThread.setPoint(rawPoint);
			}

			//Send
			pm.setLabel(manager.getDocument().getPageLabel(page));
			LaserPointQueue.enqueue(pm);
			manager.refreshPage();
		}
	}

	@Override
	public void onHoldStart(MouseEventWrapper me) {
		sendFirstPoint(me.getLocation());
	}

	/**
	 * Sends a point without any fade behavior.
	 *
	 * @param point
	 */
	public void sendFirstPoint(Point point) {
		if (fadeThread != null) {
			fadeThread.interrupt();
			fadeThread = null;
		}

		if (!exited) {
			DocumentViewerData app = manager.getDocument();
			float scale = app.getZoom();
			int resolution = app.getDisplayConfig().getResolution();
			Point p = transformPoint(point, scale);
			String name = getSessionId();

			int page = app.getCurrentPage();
			double px = p.x;
			double py = p.y;
			double scaleA = scale / resolution;
			double bottom = MiscUtils.secondsSinceEpoch2001();
			String domain = getOwner().getServerConnection().getRemoteName();
			PageMetrics pm = new PageMetrics(page, px, py, scaleA, bottom, domain, name);

			
			if(!app.isLaserRestricted() || app.isLaserOverride()){
				settings.setPointer(name, pm);
			}
			settings.resetPointer(name, pm);

			// Unlike sendPoint, this redraws the page through changePage before the point is
			// queued, rather than through refreshPage afterwards.
			manager.changePage(page);

			// Send
			pm.setLabel(app.getPageLabel(page));
			LaserPointQueue.enqueue(pm);
			startContinuousThread(p);
		}
	}

	private Point transformPoint(Point point, float scale) {
		PointMapper pm = new OffsetPointMapper(scale);
		return pm.transform(point);
	}

	@Override
	public void onHoldEnd(MouseEventWrapper me) {
		super.onHoldEnd(me);
		startFadeThread(me, "LASER_RELEASED");
	}

	/**
	 * The event is never read, so a null event is accepted; TouchLaserHandler relies on this when
	 * a touch ends.
	 */
	@Override
	public void onDrag(MouseEventWrapper me) {
		exited = true;
		startFadeThread(me, "LASER_EXIT");
	}

	private void startFadeThread(MouseEventWrapper me, String event) {
		stopContinuousThread();
		
		// A fade still running on this controller is left alone and no second one starts, although
		// the continuous thread has already been stopped above.
		if (fadeThread != null && fadeThread.isAlive()) {
			LOG.info("We are still in the process of fading.");
			return;
		}

		fadeThread = new LaserFadeThread(manager, settings, true, AppContext.getServerUserId());
		fadeThread.setName(event);
		fadeThread.start();
	}

	private void startContinuousThread(Point start) {
		stopContinuousThread();
		continuousThread = new LaserMoveSender(manager, start);
		continuousThread.setActive(true);
		continuousThread.setName("LASER_CONTINUOUS_THREAD");
		continuousThread.start();
	}

	private void stopContinuousThread() {
		if (continuousThread != null) {
			continuousThread.setActive(false);
			continuousThread.interrupt();
			continuousThread = null;
		}
	}

	@Override
	public void onMove(MouseEventWrapper me) {
		super.onMove(me);
		exited = false;
	}
	
	public String getSessionId(){
		return AppContext.getServerUserId();
		
	}
}
