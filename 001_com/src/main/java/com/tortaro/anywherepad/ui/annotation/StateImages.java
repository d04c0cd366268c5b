/*
 * Holds four ScaledImage variants, normal, selected and a hover version of each, and getImage
 * chooses between them with two flags. The single-image constructors make selected the same object
 * as normal, and selectedHover the same object as normalHover. Each hover image is built from its
 * base image with ScaledImage.copyOf. The bounds and size queries, except getSelectedBounds, all
 * read the normal image.
 */
package com.tortaro.anywherepad.ui.annotation;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class StateImages {

    private final ScaledImage selected;
    private final ScaledImage selectedHover;
    private final ScaledImage normal;
    private final ScaledImage normalHover;

    public StateImages(final Image image, final int width) {
        // A square icon: the width is used for both sides.
        this(image, width, width);
    }

    public StateImages(final Image image, final int width, final int height) {
        normal = new ScaledImage(image, width, height);
        normalHover = ScaledImage.copyOf(normal);
        // Aliases, not copies, so both selection states return the very same image objects.
        selected = normal;
        selectedHover = normalHover;
    }

    public StateImages(final Image normal, final Image selected, final int size) {
        this(normal, selected, size, size);
    }

    public StateImages(final Image normal, final Image selected, final int width, final int height) {
        this.normal = new ScaledImage(normal, width, height);
        normalHover = ScaledImage.copyOf(this.normal);
        this.selected = new ScaledImage(selected, width, height);
        selectedHover = ScaledImage.copyOf(this.selected);
    }

    public ScaledImage getNormalImage() {
        return getImage(true, false);
    }

    public ScaledImage getNormalHoverImage() {
        return getImage(true, true);
    }

    public ScaledImage getSelectedImage() {
        return getImage(false, false);
    }

    public ScaledImage getSelectedHoverImage() {
        return getImage(false, true);
    }

    /** The image for the state (getImage). */
    public ScaledImage getScaledImage(final boolean normal, final boolean hover) {
        return getImage(normal, hover);
    }

    /**
     * A true normal flag chooses the unselected pair; for example, getImage(false, true) returns
     * selectedHover.
     */
    public ScaledImage getImage(final boolean normal, final boolean hover) {
        if (normal) {
            if (hover) {
                return normalHover;
            } else {
                return this.normal;
            }
        } else {
            if (hover) {
                return selectedHover;
            } else {
                return selected;
            }
        }
    }

    public Rectangle getNormalBounds(final float scale) {
        return normal.scaledDrawBounds(scale);
    }

    /** The icon's bounds at the given scale (its normal draw bounds, see getNormalBounds). */
    public Rectangle getBounds(final float scale) {
        return getNormalBounds(scale);
    }

    /** The area the item's image covers at the given scale: its normal (unselected) draw bounds. */
    public Rectangle getArea(final float scale) {
        return getNormalBounds(scale);
    }

    public Rectangle getSelectedBounds(final float scale) {
        // This differs from getNormalBounds only when the two-image constructor was used.
        return selected.scaledDrawBounds(scale);
    }

    public int getWidth() {
        return normal.getTargetWidth();
    }

    public int getHeight() {
        // The height comes from the normal image's getBaseSize, while getWidth uses
        // getTargetWidth.
        return normal.getBaseSize();
    }
}
