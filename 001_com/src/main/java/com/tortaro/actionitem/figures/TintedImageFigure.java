/*
 * Shows a derived image instead of the one it is given: the caller's image is stored as the
 * source, and the figure displays the tinter's result when both a tinter and a tint colour are
 * set, or else a private copy. The displayed image belongs to this figure and is disposed on every
 * rebuild, while the source is never disposed here.
 */
package com.tortaro.actionitem.figures;

import java.util.function.BiFunction;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TintedImageFigure extends ImageFigure {

    private Image sourceImage;
    private Color tintColor;
    private BiFunction<Image, Color, Image> tinter;

    @Override
    public void setImage(Image image) {
        if (this.sourceImage != image && (this.sourceImage == null || !this.sourceImage.equals(image))) {
            this.sourceImage = image;
            updateTintedImage();
        }
    }

    @Override
    public void setForegroundColor(Color color) {
        super.setForegroundColor(color);
        // The figure's colour is set even when unchanged, but a rebuild only happens for a
        // different colour.
        if (this.tintColor != color && (this.tintColor == null || !this.tintColor.equals(color))) {
            this.tintColor = color;
            updateTintedImage();
        }
    }

    /**
     * No rebuild happens here; the tinter takes effect on the next image or colour change.
     */
    public void setTinter(BiFunction<Image, Color, Image> tinter) {
        this.tinter = tinter;
    }

    private void updateTintedImage() {
        // Dispose the previously created image before replacing it.
        disposeImage();
        if (sourceImage == null) {
            super.setImage(null);
        } else {
            Image image;
            if (tinter != null && tintColor != null) {
                // The result is disposed on the next rebuild, so the tinter must return an image
                // it does not share.
                image = tinter.apply(sourceImage, tintColor);
            } else {
                // The copy keeps later disposal from touching the caller's source image.
                image = copyImage(sourceImage);
            }
            super.setImage(image);
        }
    }

    public void disposeImage() {
        Image image = this.getImage();
        if (image != null) {
            image.dispose();
        }
    }

    private Image copyImage(Image image) {
        return new Image(image.getDevice(), image.getImageData());
    }

}
