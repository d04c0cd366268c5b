/*
 * Loads a page image for its owning displayer on executor threads, tracking one current load and
 * one pending load, each as a task and its future. loadImage skips a request when a load of the
 * same size is still running or the shown image already has that size; otherwise it cancels both
 * loads and submits a new one. loadPending asks for a render from the current image while nothing
 * is shown yet. buildTask decides what is rendered: covers from the owner's layout element, other
 * image pages at the requested size or from the current image, and nothing for resolution pages or
 * private-mode high-res pages. The load-request methods synchronize on the loader.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.image.loading.ImageLoadTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

class ResolutionImageLoader {
    /**
     * Size of the latest submitted current load, used to skip a second request for the same size.
     */
    private volatile Dimension lastSize;
    final ResolutionDisplayer owner;
    volatile Future<?> currentFuture;
    volatile ImageLoadTask currentTask;
    /**
     * While set, loadImage(false) returns at once and loadPending only reloads; reloadImage on the
     * owner clears it.
     */
    boolean previewing;
    private volatile Future<?> pendingFuture;
    volatile ImageLoadTask pendingTask;

    ResolutionImageLoader(ResolutionDisplayer owner) {
        super();
        this.owner = owner;
        this.currentFuture = null;
        this.pendingFuture = null;
    }

    final synchronized void requestLoad() {
        loadImage(true);
    }

    final synchronized void loadImage(boolean complete) {
        // Only incomplete requests are dropped while previewing.
        if(previewing && !complete) {
            return;
        }
        int width = this.owner.getPageWidth();
        int height = this.owner.getPageHeight();
        // Don't load again if the currently loading image is the same size!
        if (currentFuture != null
                && !currentFuture.isDone()
                && lastSize != null
                && lastSize.equals(width, height)) {
            ResolutionDisplayer.LOG.debug("Same size is to be loaded already! Not loading again");
            return;
        }

        // Don't load again if the image is already loaded with same width & height
        if (owner.getDisplayImage() != null) {
            // A shown image that already has the requested size needs no new load.
            Rectangle imageBounds =
                    owner.getDisplayImage().getBounds();
            if (imageBounds.width == width && imageBounds.height == height) {
                ResolutionDisplayer.LOG.debug(
                        "Image with same width height is loaded already! Not loading again");
                return;
            }
        }

        Callable<Image> task = createTask(width, height);
        // With no task, the existing loads keep running and lastSize is unchanged.
        if (task == null) {
            return;
        }

        // Both the pending and the current load are cancelled before the new one is recorded.
        cancelTasks();
        lastSize = new Dimension(width, height);
        currentTask = new PreviewImageLoadTask(this, task, 0);
        // Complete loads and single loads are submitted to different executors.
        if(complete) {
            currentFuture = ResolutionDisplayer.imageExecutor.submit(currentTask);
        } else {
            currentFuture = ResolutionDisplayer.singleImageExecutor.submit(currentTask);
        }
    }

    private synchronized void loadPending(boolean crop, boolean reload) {
        // If previewing or an image is shown, no pending render is made; with reload set, crop is
        // passed to loadImage as its complete flag.
        if (previewing || owner.getDisplayImage() != null) {
            if (reload) {
                loadImage(crop);
            }
            return;
        }

        Callable<Image> task = createPendingTask();
        if (task == null) {
            return;
        }

        // Only the previous pending load is cancelled; the current load keeps running.
        cancelTask(pendingTask, pendingFuture);
        pendingTask = new DeferredImageLoadTask(this, task, 0, crop, reload);
        if(crop) {
            pendingFuture = ResolutionDisplayer.imageExecutor.submit(pendingTask);
        } else {
            pendingFuture = ResolutionDisplayer.singleImageExecutor.submit(pendingTask);
        }
    }

    /** The bounds of the page's image figure (the owner's getImageBounds). */
    public org.eclipse.draw2d.geometry.Rectangle getBounds() {
        return new org.eclipse.draw2d.geometry.Rectangle(owner.getImageBounds());
    }

    /** Cancels the pending and current load (see cancelTasks). */
    public void cancel() {
        cancelTasks();
    }

    public void cancelTasks() {
        cancelTask(pendingTask, pendingFuture);
        cancelTask(currentTask, currentFuture);
        // The futures stay set but the tasks are nulled, so later cancelTask calls on them return
        // at once.
        currentTask = pendingTask = null;
    }

    public void cancelTask(ImageLoadTask task, Future<?> future) {
        if (task == null || future == null) {
            return;
        }
        // A running task is flagged and woken so it can notice the cancellation; cancel(false)
        // never interrupts the thread, and a finished future is left alone.
        if (!future.isDone()) {
            task.setCancelled(true);
            task.wakeUp();
            if (!future.cancel(false) && ResolutionDisplayer.LOG.isDebugEnabled()) {
                ResolutionDisplayer.LOG.debug("Unable to cancel the high res image task since it's already done");
            }
        }
    }

    /**
     * Creates a task to render the page image at the given size.
     *
     * @return a render task, or null if no image is to be rendered for the page.
     */
    private Callable<Image> createTask(int width, int height) {
        return buildTask(width, height, true);
    }

    /** Creates a task for the pending image, rendered from the current image. */
    private Callable<Image> createPendingTask() {
        return buildTask(0, 0, false);
    }

    /**
     * Cover pages ignore the size and render from the owner's layout element; for other image
     * pages, width and height matter only when fullRes is set. A null result means there is
     * nothing to load.
     */
    private Callable<Image> buildTask(int width, int height, boolean fullRes) {
        if (owner.getPage().isCover()) {
            return () -> ResolutionDisplayer.applyOverlays(owner, owner.renderPage(owner.getViewSpec(), fullRes));
        } else if (!owner.getPage().isResolution() &&
                (!owner.shouldUseHighRes() || !owner.getDocumentViewer().isPrivateMode())) {
            if (fullRes) {
                return () -> ResolutionDisplayer.applyOverlays(owner, owner.getPageImage(width, height));
            } else {
                return () -> ResolutionDisplayer.applyOverlays(owner, owner.getCurrentImage());
            }
        } else {
            return null;
        }
    }

    protected void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    /** Gives the other classes of this package access to the pending image loading. */
    static void requestPending(ResolutionImageLoader loader, boolean crop, boolean reload) {
        loader.loadPending(crop, reload);
    }
}
