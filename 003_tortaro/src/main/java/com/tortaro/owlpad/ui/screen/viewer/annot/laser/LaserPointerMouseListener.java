/*
 * Turns mouse events on the page cover into laser pointer actions. When the user presses or drags
 * while this user is the speaker, laser mode is on and the page is shared, the renderer pans to
 * the point and moves the dot there. The point is then sent to the client connection with a page
 * number, a time and a scale. Release and exit each start a LaserFadeThread. The hasExited flag
 * and the single laserFadeThread field are shared across the handlers. Each handler first
 * interrupts and drops any fade in progress, so at most one fade thread is held at a time.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.LaserFadeThread;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.PadLaserPointerRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.response.PadLaserPointerResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Point;

/**
 * Mouse listener for Laser Pointer drawing. 
 */
public class LaserPointerMouseListener extends ZoomedMouseAdapter {
    
    /** Layer which is added on page */
    private PadPageLaserPointerController padPageLaserPointerLayer;
    
    /** Laser pointer renderer object. */
    private PadLaserPointerRenderer laserPointerRenderer;
    
    /** laser mouse point has exited the page canvas. */
    private boolean hasExited;
    
    /** The thread for fading laser points. */
    private LaserFadeThread laserFadeThread;

    /**
     * Constructor
     * @param padPageLaserPointerLayer 
     * @param laserPointerRenderer 
     */
    public LaserPointerMouseListener(PadPageLaserPointerController padPageLaserPointerLayer,
            PadLaserPointerRenderer laserPointerRenderer) {
        this.padPageLaserPointerLayer = padPageLaserPointerLayer;
        this.laserPointerRenderer = laserPointerRenderer;
        hasExited = false;
    }

    @Override
    public void mouseDragged(ZoomedMouseEvent e) {
        if (laserFadeThread != null) {
            laserFadeThread.interrupt();
            laserFadeThread = null;
        }
        // After mouseExited, hasExited blocks drawing until mouseEntered clears it. The event
        // source is cast to MainPageView, so a different source would throw ClassCastException.
        boolean canLaser = !hasExited && canFocusLaser((MainPageView) e.getMouseEvent().getSource());
        if (canLaser) {
            Point location = e.getPoint();
            laserPointerRenderer.panToPoint(location);
            laserPointerRenderer.setLaserPointLocation(location);
            // The last value is the zoom scale divided by IPAD_RES_WIDTH. The page sent is
            // getData().getPageNo(), not the speaker page.
            OutgoingClientConnection.getClient().sendLaserDotMessage(
                padPageLaserPointerLayer.getData().getPageNo(),
                OwlPadMiscUtils.getSecondsSinceMarker(),
                location.getX(), location.getY(),
                padPageLaserPointerLayer.getData().getZoomScale() / PadLaserPointerResponseListener.IPAD_RES_WIDTH);
        }
    }
    
    @Override
    public void mousePressed(ZoomedMouseEvent e) {
        if (laserFadeThread != null) {
            laserFadeThread.interrupt();
            laserFadeThread = null;
        }
        boolean canLaser = !hasExited && canFocusLaser((MainPageView) e.getMouseEvent().getSource());
        if (canLaser) {
            Point location = e.getPoint();
            laserPointerRenderer.panToPoint(location);
            laserPointerRenderer.setLaserPointLocation(location);
            // Unlike a drag, a press also asks for a repaint of the speaker's page.
            int pageNo = padPageLaserPointerLayer.getData().getSpeakerPageNo();
            padPageLaserPointerLayer.repaint(pageNo);

            OutgoingClientConnection.getClient().sendLaserDotMessage(
                padPageLaserPointerLayer.getData().getPageNo(),
                OwlPadMiscUtils.getSecondsSinceMarker(), location.getX(), location.getY(),
                padPageLaserPointerLayer.getData().getZoomScale() / PadLaserPointerResponseListener.IPAD_RES_WIDTH);
        }
    }
    
    @Override
    public void mouseReleased(ZoomedMouseEvent e) {
        super.mouseReleased(e);
        if (laserFadeThread != null) {
            laserFadeThread.interrupt();
            laserFadeThread = null;
        }
        // hasExited is not checked here, so a release after leaving the page still starts a fade
        // when the laser is allowed.
        if ( canFocusLaser((MainPageView) e.getMouseEvent().getSource())) {
            laserFadeThread = new LaserFadeThread(padPageLaserPointerLayer, laserPointerRenderer);
            laserFadeThread.setName("LASER _RELEASERD");
            laserFadeThread.start();
        }
    }

    @Override
    public void mouseExited(ZoomedMouseEvent e) {
        hasExited = true;
        if (laserFadeThread != null) {
            laserFadeThread.interrupt();
            laserFadeThread = null;
        }
        if ( canFocusLaser((MainPageView) e.getMouseEvent().getSource())) {
            // The dot location is cleared before the fade starts, so no current point stays drawn.
            laserPointerRenderer.setLaserPointLocation(null);
            laserFadeThread = new LaserFadeThread(padPageLaserPointerLayer, laserPointerRenderer);
            laserFadeThread.setName("LASER _EXIT");
            laserFadeThread.start();
        }
    }

    @Override
    public void mouseEntered(ZoomedMouseEvent e) {
        super.mouseEntered(e);
        // Entering the page again lets press and drag draw once more.
        hasExited = false;
    }

    public boolean isShared() {
        return padPageLaserPointerLayer.getData().isSharedMode();
    }

    /**
     * This is true only when laser mode is on and focus is not being set, the page is shared, and
     * this user is the speaker.
     */
    public boolean canFocusLaser(MainPageView source) {
        if (padPageLaserPointerLayer.isLaserPointerMode() && isShared()
                && padPageLaserPointerLayer.getData().isSpeaker()) {
            return true;
        }
        return false;
    }
}
