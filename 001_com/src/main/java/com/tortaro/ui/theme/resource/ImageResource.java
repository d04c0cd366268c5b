/*
 * Image loaded by file name on first use and registered with the theme listener registry at
 * construction; release clears the cached image so the next getImage loads it again.
 */
package com.tortaro.ui.theme.resource;

import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.ThemeListenerRegistry;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.graphics.Image;

public class ImageResource implements ImageSource {

    private final String fileName;
    private Image image;

    public ImageResource(String fileName) {
        this.fileName = fileName;

        register();
    }

    /**
     * Called from the constructor, so an override runs before subclass fields are set.
     */
    protected void register() {
        ThemeListenerRegistry.register(this);
    }

    private Image loadImage() {
        return ImageLoader2.getImage(ImageResource.class, fileName);
    }

    @Override
    public Image getImage() {
        if (!isLoaded()) {
            load();
        }
        return image;
    }

    private void load() {
        image = loadImage();
    }

    public void release() {
        image = null;
    }

    public void unregister() {
        ThemeListenerRegistry.unregister(this);
    }

    private boolean isLoaded() {
        return image != null;
    }

    @Override
    public boolean isDisposed() {
        if (!isLoaded()) {
            load();
        }
        // Loads first if needed, then treats the missing-image placeholder as disposed, as well as
        // a null result.
        return image == null || image.equals(CursorFactory.getMissingImage());
    }
}
