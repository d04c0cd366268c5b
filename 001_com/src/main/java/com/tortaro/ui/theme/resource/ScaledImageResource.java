/*
 * Wraps another image source and returns a horizontally flipped copy of its current image. The
 * copies live in one static map shared by every instance and keyed by source image, so a source
 * image is flipped only once while it lives; each getImage first drops and disposes copies whose
 * source image has been disposed.
 */
package com.tortaro.ui.theme.resource;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Horizontally mirrored view of another image source. Mirrored images are cached per source image.
 */
public class ScaledImageResource implements ImageSource {

    private static final Map<Image, Image> cache = new HashMap<>();

    private ImageSource delegate;

    public ScaledImageResource(ImageSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public Image getImage() {
        // Pruning before the lookup means a cache hit is never a copy of a disposed source.
        cache.entrySet().removeIf(entry -> {
            if (!entry.getKey().isDisposed()) {
                return false;
            }
            entry.getValue().dispose();
            return true;
        });
        return cache.computeIfAbsent(delegate.getImage(), this::mirror);
    }

    @Override
    public boolean isDisposed() {
        return delegate.isDisposed();
    }

    private Image mirror(Image origin) {
        ImageData originData = origin.getImageData();
        ImageData newImageData = mirrorData(originData);

        // Display.getCurrent returns null off the UI thread, so this must run on the display
        // thread.
        Display display = Display.getCurrent();

        // transparentPixel = -1 als "kein transparentPixel" verwenden
        if (originData.transparentPixel == -1) {
            return new Image(display, newImageData);
        } else {
            // mirror the transparency mask as well
            ImageData newMaskData = mirrorData(originData.getTransparencyMask());
            return new Image(display, newImageData, newMaskData);
        }
    }

    private ImageData mirrorData(ImageData originData) {
        // a negative width flips the image horizontally
        return originData.scaledTo(-originData.width, originData.height);
    }
}
