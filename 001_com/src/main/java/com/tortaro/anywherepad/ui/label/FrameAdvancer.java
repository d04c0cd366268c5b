package com.tortaro.anywherepad.ui.label;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

import com.tortaro.ui.theme.ImageLoader2;

/**
 * Scheduled on the UI thread; shows the next frame and notifies the label's listeners.
 */
class FrameAdvancer implements Runnable {
    final AnimationThread animation;

    FrameAdvancer(AnimationThread animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        // Checked again because cancel may happen between scheduling and running.
        if (this.animation.running) {
            if (this.animation.owner.isVisible()) {
                // Wraps after the last frame; with 3 frames the index runs 0, 1, 2, 0.
                this.animation.frameIndex = this.animation.frameIndex == this.animation.loader.data.length - 1 ? 0 : this.animation.frameIndex + 1;
                // Unnamed frames are created here and owned by the label, so the previous one is disposed.
                if (!this.animation.owner.image.isDisposed() && !this.animation.useNamedFrames) {
                    this.animation.owner.image.dispose();
                }

                ImageData data = this.animation.loader.data[this.animation.frameIndex];
                // Display.getCurrent() is non-null only on the UI thread.
                this.animation.owner.image = this.animation.useNamedFrames ? ImageLoader2.loadImageWithFallback(AnimatedImageLabel.class, this.animation.frames[this.animation.frameIndex], data) : new Image(Display.getCurrent(), data);
                this.animation.owner.setIcon(this.animation.owner.image);
                this.animation.owner.fireActionPerformed();
            } else {
                this.animation.cancel();
            }

        }
    }
}
