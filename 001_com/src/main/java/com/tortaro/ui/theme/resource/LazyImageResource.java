/*
 * Image source that creates its image from a supplier on demand, and again whenever the held image
 * has been disposed.
 */
package com.tortaro.ui.theme.resource;

import java.util.Objects;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Image;

public class LazyImageResource implements ImageSource {

    private final Supplier<Image> supplier;
    private Image image;

    public LazyImageResource(Supplier<Image> supplier) {
        this.supplier = Objects.requireNonNull(supplier);
    }

    /**
     * Disposes the held image but keeps the reference, so the next getImage sees it disposed and
     * asks the supplier again.
     */
    public void dispose() {
        if (image != null) {
            image.dispose();
        }
    }

    @Override
    public Image getImage() {
        if (image == null || image.isDisposed()) {
            image = supplier.get();
        }
        return image;
    }

    @Override
    public boolean isDisposed() {
        return image == null || image.isDisposed();
    }
}
