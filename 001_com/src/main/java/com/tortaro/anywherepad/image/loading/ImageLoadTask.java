package com.tortaro.anywherepad.image.loading;

import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an image in the background after an optional delay and applies it on the UI thread. The task can be cancelled
 * before the image is applied.
 */
public abstract class ImageLoadTask extends CancellableTask implements Prioritized {
    private static final Logger LOG = LoggerFactory.getLogger(ImageLoadTask.class);
    private int delayMillis;
    private Callable<Image> imageSource;
    private final Object waitLock;
    boolean loaded;

    public ImageLoadTask(Callable<Image> imageSource, int delayInMillis) {
        super();
        this.delayMillis = delayInMillis;
        this.imageSource = imageSource;
        this.waitLock = new Object();
    }

    /**
     * Set image for a view
     * 
     * @param image the loaded image
     */
    protected abstract void onImageLoaded(Image image);

    /**
     * Extra actions to perform on the UI after running of onImageLoaded
     */
    protected void onAfterApply(){
        
    }

    /**
     * Ends the delay in run early. The cancellation check after the wait still decides whether
     * loading goes ahead.
     */
    public void wakeUp() {
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            if (isCancelled()) { // task was cancelled
                return;
            }

            // The wait can end early through wakeUp, so delayMillis is an upper bound.
            if (delayMillis > 0) {
                synchronized (waitLock) {
                    waitLock.wait(delayMillis);
                }
            }

            // Checked again because the task may have been cancelled during the delay.
            if (isCancelled()) { // task was cancelled
                return;
            }

            final Image image = imageSource.call();
            // ImageApplyTask applies the image on the UI thread, or disposes it if the task was
            // cancelled meanwhile.
            SwtUtils.runOnUi(new ImageApplyTask(this, image), true);
        } catch (InterruptedException e) {
            LOG.debug("Loading of image has been interrupted.");
        } catch (Exception e) {
            LOG.error("Failed to set image", e);
        }
    }
    
    /**
     * Subclasses override this so ImageApplyTask can drop an image that is no longer needed. The
     * default keeps every image.
     */
    public boolean isStillWanted(){
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
