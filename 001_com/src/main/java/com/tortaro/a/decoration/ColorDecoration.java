package com.tortaro.a.decoration;

import java.util.function.BiFunction;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * The colored result is a new image, and the label shows that image.
 */
public interface ColorDecoration {

    /**
     * The function signature is <code>(uncoloredImage, color) -> coloredImage</code>.
     * If set to <code>null</code> copying will be applied.
     */
    public void setColorFunction(BiFunction<Image, Color, Image> colorFunction);

    /**
     * Set the color of the label's image.
     */
    public void setColor(Color color);

    /**
     * Set the image of the label.
     */
    public void setImage(Image image);

}
