package com.tortaro.anywherepad.sidepage;

import java.util.concurrent.Callable;

import com.tortaro.anywherepad.image.loading.ImageLoadTask;

import org.eclipse.swt.graphics.Image;

/**
 * Renders a thumbnail for the given view
 *
 */
class ThumbnailLoadTask extends ImageLoadTask {

    final ThumbnailLoader loader;

    /**
     * The priority flag given by requestThumbnail; true means no delay.
     */
    final boolean keepLoading;

    /**
     * @param loader
     *            the loader that started this task
     * @param callable
     *            the rendering task
     * @param wakeUpTimeout
     *            delay before the rendering starts
     * @param keepLoading
     *            whether this is a priority load
     */
    @SuppressWarnings("rawtypes")
    ThumbnailLoadTask(ThumbnailLoader loader, Callable callable, int wakeUpTimeout, boolean keepLoading) {
        super(callable, wakeUpTimeout);
        this.loader = loader;
        this.keepLoading = keepLoading;
    }

    /**
     * Return whether this is a priority load
     */
    @Override
    public boolean isPriority() {
        return keepLoading;
    }

    /**
     *@inheritDoc
     */
    @Override
    protected void onImageLoaded(Image image) {
        // The image is handed to the view, which takes ownership, then onLayout repaints it.
        loader.view.showImage(image);
        loader.view.onLayout();
    }

    @Override
    protected void onAfterApply() {
        // Block further requests once the image has been applied
        this.loader.setLoading(true);
        // Setting loading blocks further requests until repaintPage or dispose clears it.
        // cancelLoad here marks this same task as cancelled.
        loader.cancelLoad();
    }

}// ThumbnailLoadTask
