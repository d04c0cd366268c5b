/*
 * Holds one scaled image together with the scale it was made for; update disposes the old image,
 * so earlier getImage results become invalid.
 */
package com.tortaro.anywherepad.ui.annotation;

import org.eclipse.swt.graphics.Image;

public class IconCache {

    Image image;

    float scale;

    public void update(Image scaleImage, float pScale) {
        if (image != null) {
            image.dispose();
        }
        image = scaleImage;
        scale = pScale;
    }

    public float getScale() {
        return scale;
    }

    public Image getImage() {
        return image;
    }
}
