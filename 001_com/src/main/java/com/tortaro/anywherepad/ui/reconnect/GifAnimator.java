/*
 * Background thread that paces the loading animation. It sleeps for the current frame's GIF delay,
 * posts a FrameUpdater to the UI thread, and repeats until stopAnimation clears running or the
 * indicator is found hidden.
 */
package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.graphics.ImageLoader;

// Cycles through the frames of the loaded image while the indicator is visible
class GifAnimator extends Thread
{

    int frameIndex = 0;

    ImageLoader loader = null;

    /**
     * Volatile because the UI thread clears it while this thread loops on it.
     */
    volatile boolean running = true;

    final LoadingIndicator owner;

    public GifAnimator(LoadingIndicator owner, ImageLoader loader)
    {
        this.owner = owner;
        this.loader = loader;
    }

    public void run()
    {
        while (running) {
            int delay = loader.data[frameIndex].delayTime;
            try {
                // GIF delayTime is in hundredths of a second, so a delay of 10 sleeps 100 ms.
                Thread.sleep(delay * 10);
            } catch (InterruptedException e) {
                LoadingIndicator.LOG.error(e.getMessage(), e);
            }
            if (owner.isVisible()) {
                SwtUtils.runOnUi(new FrameUpdater(this), true);
            } else {
                stopAnimation();
            }
        }
    }

    public void stopAnimation()
    {
        running = false;
    }
}
