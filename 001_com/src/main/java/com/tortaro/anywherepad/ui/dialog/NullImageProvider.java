package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.Theme;

import org.eclipse.swt.graphics.Image;

// An image provider which always returns null.
class NullImageProvider implements ImageProvider {

    /**
     * Callers must cope with a null image for every theme.
     */
    @Override
    public Image getImage(Theme t) {
        return null;
    }

    @Override
    public void dispose() {
        // DO NOTHING
    }
}
