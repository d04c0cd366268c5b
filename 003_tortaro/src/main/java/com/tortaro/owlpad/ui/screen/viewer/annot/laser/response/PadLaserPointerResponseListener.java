/*
 * Applies incoming laser-pointer responses for the speaker's page. Each call records the speaker
 * page and, in shared mode, clamps and applies the zoom. It then starts a LaserThread that joins
 * the thread from the previous call, so points are applied in arrival order. Under the listener's
 * monitor, that thread moves the viewer to the speaker page, shows and repaints the point, pans to
 * it and stamps lastResponse. When lastResponse was -1, a watcher starts; once no point has
 * arrived for over 500 ms, the watcher runs the fade on its own thread.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.PadPageLaserPointerController;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.LaserFadeThread;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.PadLaserPointerRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Point;

import org.apache.commons.logging.LogFactory;

public class PadLaserPointerResponseListener extends ResponseEventAdapter {
    private PadLaserPointerRenderer padLaserPointerRenderer;
    private PadPageLaserPointerController padPageLaserPointerLayer;
    /**
     * Arrival time in ms of the last applied point, or -1 when no watcher is counting down; worker
     * threads change it only under the listener's monitor.
     */
    private long lastResponse;
    private LaserPointerCheckFadeThread checkFadeThread;
    private ViewerData data;

    private static final double FADE_INTERVAL = 500;

    private LaserFadeThread laserFadeThread;

    private Thread laserThread;
    /**
     * The thread started by the latest call; the next call's LaserThread joins it before applying
     * its point.
     */
    private Thread previousLaserThread;

    public static int IPAD_RES_WIDTH = 768;

    public static final float MIN_ZOOM = 1.0f;
    public static final float MAX_ZOOM = 4.0f;

    public PadLaserPointerResponseListener(PadPageLaserPointerController padPageLaserPointerLayer,
            PadLaserPointerRenderer padLaserPointerRenderer) {
        this.padLaserPointerRenderer = padLaserPointerRenderer;
        this.padPageLaserPointerLayer = padPageLaserPointerLayer;
        this.lastResponse = -1;
        this.data = padPageLaserPointerLayer.getData();

        laserFadeThread = new LaserFadeThread(padPageLaserPointerLayer, padLaserPointerRenderer);

        laserThread = null;
        previousLaserThread = null;
    }

    public void processLaserPointer(OutgoingClientConnection client, int speakerPageNo, final double dx, final double dy,
            double zoom) {
        data.setSpeakerPageNo(speakerPageNo);
        if (data.isSharedMode()) {

            // zoom is multiplied by 768 and clamped to [1, 4]. For example, 0.002 gives 1.536,
            // which is kept, while 0.01 gives 7.68, which is clamped to 4.
            float zoomScale = (float) (zoom * IPAD_RES_WIDTH);
            if (zoomScale > MAX_ZOOM) {
                zoomScale = MAX_ZOOM;
            } else if (zoomScale < MIN_ZOOM) {
                zoomScale = MIN_ZOOM;
            }
            // Zoom level and scale are written only when the clamped scale differs from the
            // current one.
            if (data.getZoomScale() != zoomScale) {
                data.setZoomLevel(ZoomUtils.convertToZoomLevel(zoomScale));
                data.setZoomScale(zoomScale);
            }

            // Coordinates are truncated toward zero; for example, 12.9 becomes 12.
            final int x = (int) dx;
            final int y = (int) dy;

            // The timestamp is taken on arrival, not when the thread runs, so queued points keep
            // their arrival times.
            final long currentTime = System.currentTimeMillis();
            laserThread = new LaserThread(previousLaserThread) {
                public void run() {
                    try {

                        // wait for the previous update so laser points are applied in order
                        if (getPreviousThread() != null) {
                            getPreviousThread().join();
                            // Clearing the reference after the join keeps each thread from holding
                            // its whole chain of predecessors.
                            previousThread = null;
                        }

                        synchronized (PadLaserPointerResponseListener.this) {
                        Point location = new Point(x, y);
                        // The viewer switches to the speaker's page before drawing, so the point
                        // shows where the speaker is.
                        if (data.getPageNo() != data.getSpeakerPageNo()) {
                            data.setPageNo(data.getSpeakerPageNo());
                        }
                        padLaserPointerRenderer.setLaserPointLocation(location);
                        padPageLaserPointerLayer.repaint(data.getSpeakerPageNo());
                        padLaserPointerRenderer.panToPoint(location);
                        // -1 means no watcher is counting down, so the first point after an idle
                        // period starts one.
                        if (lastResponse == -1) {
                            startFadeThread();
                        }
                        lastResponse = currentTime;
                        }
                    } catch (Exception e) {
                        LogFactory.getLog(this.getClass()).debug("interrupted");
                    }
                }
            };

            // The next call's thread will join this one.
            previousLaserThread = laserThread;
            laserThread.start();
        }
    };

    /**
     * This runs under the listener's monitor. The interrupted old watcher's finally block
     * therefore waits until checkFadeThread has been replaced, and then leaves lastResponse alone.
     */
    private void startFadeThread() {
        if (checkFadeThread != null) {
            checkFadeThread.interrupt();
        }
        checkFadeThread = new LaserPointerCheckFadeThread();
        checkFadeThread.start();
    }

    /**
     * A thread that remembers its predecessor, so its run body can join that predecessor first.
     */
    private class LaserThread extends Thread {
        Thread previousThread;

        public LaserThread(Thread previousThread) {
            this.previousThread = previousThread;
        }

        public final Thread getPreviousThread() {
            return previousThread;
        }

    }

    /**
     * Polls every 10 ms. For example, a point stamped at t=1000 triggers the fade at the first
     * check after t=1500.
     */
    private class LaserPointerCheckFadeThread extends Thread {

        public void run() {
            try {
                try {
                    while (true) {
                        Thread.sleep(10);
                        synchronized (PadLaserPointerResponseListener.this) {
                            if (lastResponse > 0 && System.currentTimeMillis() - lastResponse > FADE_INTERVAL) {
                                // fade() runs on this watcher thread while it holds the monitor,
                                // so new points wait about 600 ms for it to finish.
                                laserFadeThread.fade();
                                // Reset so the next point starts a new watcher.
                                lastResponse = -1;
                                break;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }
            } finally {
                // Resetting to -1 while this is the current watcher lets the next incoming point start a new watcher.
                synchronized (PadLaserPointerResponseListener.this) {
                    if (checkFadeThread == this) {
                        lastResponse = -1;
                    }
                }
            }
        }
    }
}
