package com.tortaro.anywherepad.sidepage;

import java.util.concurrent.Callable;

import com.tortaro.anywherepad.overlay.RenderChain;

import org.eclipse.swt.graphics.Image;

/**
 * Generates a thumbnail copy of the currently displayed image for the given view
 */
class RenderThumbnailCallable implements Callable {

    final ThumbnailLoader loader;

    RenderThumbnailCallable(ThumbnailLoader loader) {
        this.loader = loader;
    }

    /**
     * Uses the view's current image at call time, not at request time, and adds the watermark and
     * header/footer note over its bounds.
     */
    public Image renderThumbnail() {
        // take the current image of the page
        final Image image = loader.view.getCurrentImage();
        // and transform
        final RenderChain coverRenderer = loader.view.createImageRenderer(image.getBounds());
        return coverRenderer.renderImage(image);
    }

    /**
     * @inheritDoc
     */
    @Override
    public Object call() {
        // Raw Callable, so the rendered image reaches the task typed as Object.
        return renderThumbnail();
    }

}// RenderThumbnailCallable
