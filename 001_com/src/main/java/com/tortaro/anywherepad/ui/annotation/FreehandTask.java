/*
 * Freehand render task that reports back to its FreehandLoader. The image is applied while holding
 * the loader's dirty-region monitor, so load cannot merge a new clip into the region mid-reset,
 * and afterwards the loader submits its queued next task.
 */
package com.tortaro.anywherepad.ui.annotation;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

class FreehandTask extends RenderTask {

    final FreehandLoader loader;

    FreehandTask(FreehandLoader loader, AnnotationImageFigure figure, Rectangle dirtyRegion,
            ImageRequest request, Image background, float zoom, List markers,
            ImageRequest preview) {
        super(figure, dirtyRegion, request, background, zoom, markers, preview);
        this.loader = loader;
    }

    @Override
    protected void onImageLoaded(Image image) {
        synchronized (loader.dirtyRegion) {
            super.onImageLoaded(image);
            if (!isCancelled()) {
                // A cancelled task leaves the region intact for the load that replaced it.
                loader.dirtyRegion.setBounds(new Rectangle(0, 0, 0, 0));
            }
        }
    }

    @Override
    protected void onAfterApply() {
        super.onAfterApply();
        loader.submitNext(true);
    }

}
