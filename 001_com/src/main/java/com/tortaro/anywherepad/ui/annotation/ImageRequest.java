/*
 * Callable that renders one annotation image through the renderer, using the source graphics,
 * page, flag and size fixed at construction. It keeps the last result in image, so a later task
 * can reuse it as a preview or dispose it.
 */
package com.tortaro.anywherepad.ui.annotation;

import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Image;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.render.AnnotationRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

class ImageRequest implements Callable {

    private final AnnotationRenderer renderer;
    private final ScaledDrawGraphics source;
    private final PageView page;
    final boolean isPreview;
    private final int width;
    private final int height;

    Image image;

    ImageRequest(AnnotationRenderer renderer, ScaledDrawGraphics source, PageView page,
            boolean hires, int w, int h) {
        this.renderer = renderer;
        this.source = source;
        this.page = page;
        // The constructor's hires argument is stored as isPreview, which RenderTask.isResultReady
        // reads.
        isPreview = hires;
        width = w;
        height = h;
    }

    public Image render() {
        return image = renderer.renderImage(source, page, isPreview, width, height);
    }

    @Override
    public Object call() {
        return render();
    }

}
