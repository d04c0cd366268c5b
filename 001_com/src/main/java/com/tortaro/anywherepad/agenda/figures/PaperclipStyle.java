/*
 * Lists the paperclip image choices. NONE has no image, so calling getImage on it throws
 * NullPointerException; callers check isNone first.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Image;

enum PaperclipStyle {
    NONE, SIDE("paperclip_side.png"), UP("paperclip_up.png");

    private final ImageResource icon;

    PaperclipStyle(final String image) {
        this.icon = new ImageResource(image);
    }

    private PaperclipStyle() {
        this.icon = null;
    }

    public Image getImage() {
        return icon.getImage();
    }

    public boolean isNone() {
        return this.equals(NONE);
    }
}
