/*
 * Shows an image on a draw2d Label and animates multi-frame resources. loadImage(String) decodes
 * every frame with SWT's ImageLoader and shows frame 0. When there is more than one frame, it
 * starts an AnimationThread that repeatedly posts FrameAdvancer tasks. Each task swaps the image
 * field, updates the icon and calls fireActionPerformed, so registered listeners learn of every
 * frame change. setImage stops a running animation before showing a still image.
 */
package com.tortaro.anywherepad.ui.label;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.ImageLoader2;

public class AnimatedImageLabel extends Label {
    public static final Logger LOG = LoggerFactory.getLogger(AnimatedImageLabel.class);
    /**
     * Notified in registration order on every frame change, all with the one shared actionEvent.
     */
    private List<ActionListener> listeners;
    private final ActionEvent actionEvent;
    private AnimationThread animation;
    /**
     * Package-private because FrameAdvancer replaces it on each frame; it holds the image the icon
     * was last set from.
     */
    Image image;

    public AnimatedImageLabel() {
        this.listeners = new ArrayList<>();
        this.actionEvent = new ActionEvent(this, "OnFrameChange");
        this.animation = null;
    }

    public AnimatedImageLabel(String resourceName) {
        this.listeners = new ArrayList<>();
        this.actionEvent = new ActionEvent(this, "OnFrameChange");
        this.animation = null;
        this.loadImage(resourceName);
    }

    public void setImage(Image image) {
        // Cancels the animation and joins its thread; frame tasks queued earlier then see running
        // false and do nothing, so the still image stays.
        if (this.animation != null) {
            this.animation.cancel();

            try {
                this.animation.join();
            } catch (InterruptedException e) {
                LOG.error(e.getMessage(), e);
            }
        }

        // Skipped when the same instance is passed, so setIcon is not called again.
        if (image != this.image) {
            this.image = image;
            this.setIcon(this.image);
        }

    }

    /** Shows the given still image in place of any animation (setImage). */
    public void loadImage(Image image) {
        setImage(image);
    }

    public void loadImage(String resourceName) {
        // The old thread is only flagged to stop, not joined; its pending frame tasks return early
        // once they see the flag.
        if (this.animation != null) {
            this.animation.cancel();
        }

        ImageLoader loader = new ImageLoader();

        try {
            InputStream input = ImageLoader2.getResourceStream(AnimatedImageLabel.class, resourceName);
            Throwable primaryError = null;

            try {
                loader.load(input);
                // Frame 0 becomes the first icon, registered under resourceName + "0", the same
                // name AnimationThread builds for index 0.
                if (loader.data[0] != null) {
                    this.image = ImageLoader2.getImage(AnimatedImageLabel.class, resourceName + "0", loader.data[0]);
                }

                // Several frames: animate them on a background thread.
                if (loader.data.length > 1) {
                    this.animation = new AnimationThread(this, loader, resourceName);
                    this.animation.start();
                }
            } catch (Throwable t) {
                // Remembered so that an exception from close is attached as suppressed instead of
                // hiding the original error.
                primaryError = t;
                throw t;
            } finally {
                if (input != null) {
                    if (primaryError != null) {
                        try {
                            input.close();
                        } catch (Throwable suppressed) {
                            primaryError.addSuppressed(suppressed);
                        }
                    } else {
                        input.close();
                    }
                }

            }
        } catch (IOException e) {
            // Read and close failures are only logged; the icon below is still set from whatever
            // the image field holds, possibly the previous image.
            LOG.error(e.getMessage(), e);
        }

        this.setIcon(this.image);
    }

    public InputStream openResource(String name) {
        // Resolves name relative to this class's package through Class.getResourceAsStream, which
        // returns null when nothing is found.
        return AnimatedImageLabel.class.getResourceAsStream(name);
    }

    /** Whether a multi-frame image is currently being animated. */
    public boolean isAnimating() {
        return this.animation != null && this.animation.running;
    }

    public void addActionListener(ActionListener listener) {
        // Rejected up front so fireActionPerformed can call every entry without checking.
        if (listener == null) {
            throw new NullPointerException("Cannot add null listener.");
        } else {
            this.listeners.add(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Called by FrameAdvancer after each frame swap.
     */
    final void fireActionPerformed() {
        for (ActionListener l : this.listeners) {
            l.actionPerformed(this.actionEvent);
        }

    }
}
