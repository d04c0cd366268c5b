package com.tortaro.a.decoration;

import java.util.function.BiFunction;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Point coordinates are applied to the label's image before any coloring.
 */
public interface PointDecoration {

    /**
     * The function signature is <code>(imageWithoutPoint, pointCoordinates) -> imageWithPoint</code>.
     * If set to <code>null</code> copying will be applied.
     */
    void setPointFunction(BiFunction<Image, Point, Image> pointFunction);

    /**
     * Set the coordinates to add to the label's image.
     */
    void setPoint(int x, int y);

    /**
     * Set the image of the label.
     */
    void setImage(Image image);

}
