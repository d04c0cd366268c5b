/*
 * Keeps an SWT Label's image in sync with a base image, an optional point overlay and an optional
 * color treatment. Every setter stores its value and calls updateLabel, which rebuilds the image
 * shown from scratch. The point-decorated or plainly copied base is cached in decoratedImage and
 * reused until the image, point function or point changes, so a color change only recomputes the
 * final colored image. Images produced here are disposed when they are replaced or when the label
 * itself is disposed.
 */
package com.tortaro.a.decoration;

import java.util.function.BiFunction;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

public class DecoratedLabel implements ImageDecoration{

    private final Label label;
    private BiFunction<Image, Color, Image> colorFunction;
    private Color color;

    private Image image;
    private BiFunction<Image, Point, Image> pointFunction;
    /**
     * -1 means no point is set; updateLabel applies pointFunction only once both coordinates are
     * zero or more.
     */
    private int pointX = -1;
    private int pointY = -1;

    /**
     * Cached result of the point step; setImage, setPointFunction and setPoint discard it, while
     * color changes keep it.
     */
    private Image decoratedImage;

    /**
     * Create a DecoratedLabel to use with existing Label in existing SWT application.
     */
    public DecoratedLabel(Label label) {
        this.label = label;
        // Frees the shown image and the cached decorated image when the label goes away.
        label.addDisposeListener(event -> {
            disposeLabelImage();
            disposeDecoratedImage();
        });
    }

    /**
     * Set the function how to color the image.
     * If a function is set and a color and image are set, they will be used every time the other parameters are
     * updated.
     * Set to <code>null</code> to remove.
     *
     * @param function The function of the form (uncoloredImage, existingColor) -> coloredImage.
     */
    @Override
    public void setColorFunction(BiFunction<Image, Color, Image> function) {
        this.colorFunction = function;
        updateLabel();
    }

    @Override
    public void setColor(Color newColor) {
        // The same instance or an equal color means there is nothing to redraw.
        if (this.color == newColor){
            return;
        }

        if (color != null && newColor != null){
            if (newColor.equals(color)){
                return;
            }
        }

        this.color = newColor;
        updateLabel();
    }

    @Override
    public void setImage(Image newImage) {
        if (this.image == newImage){
            return;
        }

        if (image != null && newImage != null) {
            if (newImage.equals(this.image)){
                return;
            }
        }
        this.image = newImage;
        disposeDecoratedImage();
        updateLabel();
    }

    @Override
    public void setPointFunction(BiFunction<Image, Point, Image> pointFunction) {
        this.pointFunction = pointFunction;
        disposeDecoratedImage();
        updateLabel();
    }

    @Override
    public void setPoint(int x, int y) {
        if (this.pointX == x && this.pointY == y){
            return;
        }
        this.pointX = x;
        this.pointY = y;
        disposeDecoratedImage();
        updateLabel();
    }

    private void disposeLabelImage() {
        final Image image = label.getImage();
        if (image != null){
            image.dispose();
        }
    }

    private void disposeDecoratedImage() {
        if (decoratedImage != null){
            decoratedImage.dispose();
            decoratedImage = null;
        }
    }

    private void updateLabel() {
        // The label's current image was made by an earlier update, so it is disposed before being
        // replaced.
        disposeLabelImage();
        Image labelImage;

        if (image == null){
            label.setImage(null);
            return;
        }
        Image newDecoratedImage;
        // Reuse the cache if present, otherwise apply the point function (setPoint(3, 4) passes
        // Point(3, 4)), otherwise fall back to a copy of the base image.
        if (decoratedImage != null){
            newDecoratedImage = decoratedImage;
        } else if (pointFunction != null && pointX >=0 && pointY >=0){
            newDecoratedImage = pointFunction.apply(image, new Point(pointX, pointY));
        } else {
            newDecoratedImage = copyImage(image);
        }
        decoratedImage = newDecoratedImage;
        if (colorFunction != null && color != null){
            labelImage = colorFunction.apply(newDecoratedImage, color);
        } else {
            // Without both a color function and a color the label gets its own copy, so disposing
            // it later leaves the cached image intact.
            labelImage = copyImage(newDecoratedImage);
        }
        label.setImage(labelImage);
    }

    /**
     * Builds a new image on the same device from the source's pixel data; the caller owns it and
     * must dispose it.
     */
    public Image copyImage(Image image) {
        return new Image(image.getDevice(), image.getImageData());
    }
}
