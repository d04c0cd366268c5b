package com.tortaro.anywherepad.sidepage;

import java.util.concurrent.Callable;

import com.tortaro.anywherepad.image.loading.ImageLoadTask;

import org.eclipse.swt.graphics.Image;

/**
 * Represents a pending renderer call for the associated page view
 *
 */
class ThumbnailLoader {

    /**
     * The view being rendered; tasks and callables reach it through this field.
     */
    final SidePageView view;

    /**
     * Whether further thumbnail requests are blocked
     */
    boolean loading;

    /** Current load task */
    private ImageLoadTask currentTask;

    /**
     * @param view
     *            the view whose thumbnail is loaded
     */
    ThumbnailLoader(SidePageView view) {
        this.view = view;
    }

    /**
     * Requests a thumbnail rendering for the SidePageView.
     * 
     * @param priority
     *            if true, thumbnail will be loaded immediately. Otherwise it will wait a short time because we're scrolling
     */
    final void requestThumbnail(boolean priority) {
        // Set by ThumbnailLoadTask after an image is applied, and cleared by the view's
        // repaintPage and dispose, so a loaded page is not rendered again on every paint.
        if (loading) {
            // skip already requested
            return;
        }
        // Priority loads start at once. Others wait 200 ms, so a page only passed while scrolling
        // may be cancelled before it renders.
        final int delay = priority ? 0 : 200;

        // Cancel previous request
        cancelLoad();
        // asynchronous queued load request
        final Callable<Image> taskLoad = chooseRenderer();
        currentTask = new ThumbnailLoadTask(this, taskLoad, delay, priority);
        // The task goes to the executor that all side page views share through a static field.
        SidePageView.singleImageExecutor.execute(currentTask);

    }// requestThumbnail

    /**
     * Choose the right rendering task for this pageview. The cover page is rendered in full, other pages use the
     * current image.
     * 
     * @return the rendering task
     */
    private Callable<Image> chooseRenderer() {
        Callable<Image> taskLoad;
        // different task for cover page
        if (view.getPage().isCover()) {
            taskLoad = new RenderPageCallable(this);
        } else {
            taskLoad = new RenderThumbnailCallable(this);
        }
        return taskLoad;
    }

    /**
     * Cancels the current load task and wakes it up.
     */
    public void cancelLoad() {
        // currentTask is never cleared, so later calls mark the same finished task again.
        if (currentTask != null) {
            currentTask.setCancelled(true);
            currentTask.wakeUp();
        }
    }

    protected void setLoading(boolean b) {
        this.loading = b;
    }

}// ThumbnailLoader
