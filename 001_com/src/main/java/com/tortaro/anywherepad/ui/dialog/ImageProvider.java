package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.Theme;

import org.eclipse.swt.graphics.Image;

/**
 * Something to hold images per theme and provide them upon request.
 */
public interface ImageProvider {
    /**
     * Obtain an image by theme type. Multiple calls with same theme should return the same object.
     *
     * @param t
     *            The theme we seek a corresponding image for
     * @return An image appropriate for the theme
     */
    Image getImage(Theme t);

    /**
     * Disposes the images held by this provider.
     */
    void dispose();
}
