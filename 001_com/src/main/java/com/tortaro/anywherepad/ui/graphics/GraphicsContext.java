package com.tortaro.anywherepad.ui.graphics;

import java.awt.Graphics2D;

import org.eclipse.draw2d.Graphics;

/**
 * Interface class for representing an abstract graphics context for drawing.
 */
public abstract class GraphicsContext {

    /**
     * Returns the inverse of the result of {@link #isAwt()}.
     */
    public final boolean isNotDisposable() {
        // This depends only on isAwt: it is true for DrawGraphicsContext and false for
        // Graphics2DContext.
        return !isAwt();
    }

    /**
     * Returns whether or not this graphics context is of class Graphics2D.
     */
    public abstract boolean isAwt();

    /**
     * Returns the contained {@code Graphics2D} instance.
     */
    public abstract Graphics2D getGraphics2D();

    /**
     * Returns the contained {@code Graphics} instance.
     */
    public abstract Graphics getDraw2dGraphics();

    /**
     * Returns the contained draw2d {@code Graphics} instance (getDraw2dGraphics).
     */
    public final Graphics getGraphics() {
        return getDraw2dGraphics();
    }

    /**
     * Disposes the resources associated with the graphics context.
     */
    public abstract void dispose();
}
