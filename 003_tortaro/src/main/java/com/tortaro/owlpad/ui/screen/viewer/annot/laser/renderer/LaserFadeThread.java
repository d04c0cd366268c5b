/*
 * Fades the laser pointer after a pause. It waits 300 ms and drops the renderer to 80% opacity. It
 * then repaints the controller's current page twice, 150 ms apart, and clears the laser location.
 * run() only delegates to the public fade(), so fade() can also be called on another thread.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer;

import com.tortaro.owlpad.ui.screen.viewer.annot.laser.PadPageLaserPointerController;

public class LaserFadeThread extends Thread {

    private PadPageLaserPointerController layer;
    private PadLaserPointerRenderer renderer;

    private static final int START_SLEEP_TIME = 300;
    private static final int FADE_SLEEP_TIME = 150;

    public LaserFadeThread(PadPageLaserPointerController layer, PadLaserPointerRenderer renderer) {
        super("LASER FADE");
        this.layer = layer;
        this.renderer = renderer;
    }

    public void run() {
        fade();
    }

    public void fade() {
        // An interrupt during any sleep ends the fade early, which can leave the location and the
        // 80% composite in place.
        try {
            Thread.sleep(START_SLEEP_TIME);
            renderer.setComposite(PadLaserPointerRenderer.EIGHTY_OPAQUE);
            Thread.sleep(FADE_SLEEP_TIME);
            layer.repaint(layer.getPageNo());
            Thread.sleep(FADE_SLEEP_TIME);
            layer.repaint(layer.getPageNo());
            // Clearing the location also resets the composite to OPAQUE, so the next point draws
            // at full strength.
            renderer.setLaserPointLocation(null);
        } catch (InterruptedException e) {
        }
    }
}
