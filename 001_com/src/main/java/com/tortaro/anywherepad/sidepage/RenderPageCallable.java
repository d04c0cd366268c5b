package com.tortaro.anywherepad.sidepage;

import java.util.concurrent.Callable;

import com.tortaro.anywherepad.overlay.RenderChain;

import org.eclipse.swt.graphics.Image;

/**
 * Generates a full size image if the page for the view is a cover page.
 */
class RenderPageCallable implements Callable {

    final ThumbnailLoader loader;

    RenderPageCallable(ThumbnailLoader loader) {
        this.loader = loader;
    }

    /**
     * Renders the whole page from scratch, then adds the watermark and header/footer note sized to
     * that image's bounds.
     */
    public Image renderPage() {
        // request a full rendering of the cover page
        final Image image = loader.view.renderPage(null, false);
        // and transform
        RenderChain coverRenderer = loader.view.createImageRenderer(image.getBounds());
        return coverRenderer.renderImage(image);
    }

    /**
     * @inheritDoc
     */
    @Override
    public Object call() {
        // Raw Callable, so the rendered image reaches the task typed as Object.
        return renderPage();
    }

}// RenderPageCallable
