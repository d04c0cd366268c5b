/*
 * Image source wrapping one image given up front; it reports disposed when that image is null or
 * has been disposed.
 */
package com.tortaro.ui.theme.resource;

import org.eclipse.swt.graphics.Image;

public class FixedImageResource implements ImageSource {

    private Image image;

    public FixedImageResource(Image image) {
        this.image = image;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public boolean isDisposed() {
        return image == null || image.isDisposed();
    }
}
