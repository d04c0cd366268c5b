/*
 * Image-load task that runs an ImageRequest and paints the result into the figure over a copy of
 * the dirty region taken at construction. After applying, it disposes the background image and any
 * preview image, clears the busy state, notifies listeners with the markers and refreshes the
 * figure. The task stays wanted only while the figure's zoom equals the scale it was created at.
 */
package com.tortaro.anywherepad.ui.annotation;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.image.loading.ImageLoadTask;

class RenderTask extends ImageLoadTask {

    private final AnnotationImageFigure canvas;
    private final Rectangle bounds;
    private final Image image;
    private final float scale;
    private final List<BaseAnnotation> markers;

    final ImageRequest result;
    final ImageRequest fallback;

    RenderTask(AnnotationImageFigure figure, Rectangle dirtyRegion, ImageRequest request,
            Image background, float zoom, List<BaseAnnotation> markers, ImageRequest preview) {
        super(request, 0);
        canvas = figure;
        // Copied so later unions into the loader's shared region do not change what this task
        // repaints.
        bounds = new Rectangle(dirtyRegion);
        result = request;
        image = background;
        scale = zoom;
        this.markers = markers;

        fallback = preview;
    }

    final boolean isResultReady() {
        return result.isPreview;
    }

    @Override
    public boolean isPriority() {
        return true;
    }

    @Override
    protected void onImageLoaded(Image image) {
        canvas.updateImage(image, bounds);
    }

    @Override
    protected void onAfterApply() {
        image.dispose();
        if (fallback != null && fallback.image != null) {
            fallback.image.dispose();
        }
        canvas.setBusy(false);
        canvas.notifyListeners(markers);
        canvas.refresh();
    }

    @Override
    public boolean isStillWanted() {
        return scale == canvas.getZoom();
    }

}
