/*
 * UI-thread step of the loading animation: it advances GifAnimator to the next frame and shows
 * that frame in the indicator's label.
 */
package com.tortaro.anywherepad.ui.reconnect;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

class FrameUpdater implements Runnable
{

    final GifAnimator animator;

    FrameUpdater(GifAnimator gifAnimator)
    {
        this.animator = gifAnimator;
    }

    public void run()
    {
        // A stop requested after this step was posted makes it do nothing.
        if (!animator.running) {
            return;
        }
        if (!animator.owner.isVisible()) {
            animator.stopAnimation();
            return ;
        }
        // Wraps around: with 4 frames, index 3 is followed by 0.
        animator.frameIndex = animator.frameIndex == animator.loader.data.length - 1 ? 0
                : animator.frameIndex + 1;
        ImageData frame = animator.loader.data[animator.frameIndex];

        // imageLock is shared with loadImage; the previous image is disposed unless it is the
        // shared resource image, which is checked with equals.
        synchronized (animator.owner.imageLock) {
            if (!animator.owner.currentImage.isDisposed() && !LoadingIndicator.LOADING_GIF_RESOURCE
                    .getImage().equals(animator.owner.currentImage)) {
                animator.owner.currentImage.dispose();
            }

            animator.owner.currentImage = new Image(Display.getCurrent(), frame);
        }

        animator.owner.label.setIcon(animator.owner.currentImage);
    }
}
