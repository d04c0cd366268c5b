/*
 * Background daemon loop that paces a multi-frame animation. It sleeps once per frame, then, while
 * the owning label is visible, hands a FrameAdvancer to SwtUtils.runOnUi to swap the frame. Once
 * the label is hidden or cancel is called, running turns false and the loop ends.
 */
package com.tortaro.anywherepad.ui.label;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.ImagePathResolver;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.ImageLoader;

class AnimationThread extends Thread {
    final ImagePathResolver[] frames;
    int frameIndex;
    boolean useNamedFrames;
    ImageLoader loader;
    /**
     * Volatile so that a cancel from another thread is seen by the loop at its next check.
     */
    volatile boolean running;
    final AnimatedImageLabel owner;

    public AnimationThread(AnimatedImageLabel owner, ImageLoader loader, String resourceName) {
        this.owner = owner;
        this.frameIndex = 0;
        this.useNamedFrames = false;
        this.loader = null;
        this.running = true;
        this.loader = loader;
        // A non-blank name makes frames load through ImageLoader2 with the resolvers built below;
        // a blank one makes each frame build directly from its ImageData.
        this.useNamedFrames = !StringUtils.isBlank(resourceName);
        this.frames = new ImagePathResolver[loader.data.length];

        for(int i = 0; i < loader.data.length; ++i) {
            // Frame i is registered as resourceName + i, e.g. "spin.gif" gives "spin.gif0",
            // "spin.gif1" and so on.
            this.frames[i] = ImageLoader2.createPathResolver(resourceName + i);
        }

        // Daemon, so a still-running animation does not keep the JVM alive.
        this.setDaemon(true);
    }

    @Override
    public void run() {
        while(this.running) {
            int delayTime = this.loader.data[this.frameIndex].delayTime;

            try {
                // Waits four times the current frame's delayTime in milliseconds, e.g. delayTime
                // 10 gives 40 ms; an interrupt is only logged and the loop goes on.
                Thread.sleep((long)delayTime * 4L);
            } catch (InterruptedException e) {
                AnimatedImageLabel.LOG.error(e.getMessage(), e);
            }

            if (this.owner.isVisible()) {
                SwtUtils.runOnUi(new FrameAdvancer(this), true);
            } else {
                // Stops animating a hidden label instead of posting frames nobody sees.
                this.cancel();
            }
        }

    }

    public void cancel() {
        this.running = false;
    }
}
