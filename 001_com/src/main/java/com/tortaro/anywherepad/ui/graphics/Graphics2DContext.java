package com.tortaro.anywherepad.ui.graphics;

import java.awt.Graphics2D;

import org.eclipse.draw2d.Graphics;

/**
 * Concrete implementation of a {@link GraphicsContext} class that targets {@link Graphics2D}.
 */
public class Graphics2DContext extends GraphicsContext {
    /**
     * The caller's Graphics2D is wrapped, not copied. dispose disposes it, so it must not be used
     * afterwards.
     */
    private final Graphics2D graphics2D;

    /**
     * Constructs an instance with the given {@code Graphics2D} instance
     *
     * @param graphics2D instance to be wrapped
     */
    public Graphics2DContext(Graphics2D graphics2D) {
        this.graphics2D = graphics2D;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isAwt() {
        return true;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return graphics2D;
    }

    /**
     * Always throws IllegalStateException.
     */
    @Override
    public Graphics getDraw2dGraphics() {
        // Callers choose between the two accessors by checking isAwt first.
        throw new IllegalStateException("Contained graphics is not of class Graphics");
    }

    @Override
    public void dispose() {
        graphics2D.dispose();
    }
}
