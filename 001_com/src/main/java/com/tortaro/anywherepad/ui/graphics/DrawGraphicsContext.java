package com.tortaro.anywherepad.ui.graphics;

import java.awt.Graphics2D;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.GC;

/**
 * Concrete implementation of a {@link GraphicsContext} class that targets {@link Graphics}.
 */
public class DrawGraphicsContext extends GraphicsContext {
    private final GC gc;
    private final Graphics graphics;

    /**
     * Constructs an instance with the given {@code Graphics} instance.
     *
     * @param graphics instance to be wrapped
     */
    public DrawGraphicsContext(Graphics graphics) {
        // A context built from a Graphics owns no GC. gc stays null, so dispose leaves the
        // caller's GC alone.
        this.gc = null;
        this.graphics = graphics;
    }

    /**
     * Constructs an instance with the given {@code GC} instance.
     *
     * <p>Internally constructs a {@code Graphics} instance from the provided
     * {@code GC}.
     *
     * @param gc instance to wrap within
     */
    public DrawGraphicsContext(GC gc) {
        this.gc = gc;
        // The SWTGraphics created here draws on the given GC, and this context disposes both of
        // them.
        this.graphics = new SWTGraphics(gc);
    }

    /**
     * Returns {@code false}.
     */
    @Override
    public boolean isAwt() {
        return false;
    }

    /**
     * Always throws IllegalStateException.
     */
    @Override
    public Graphics2D getGraphics2D() {
        throw new IllegalStateException("Contained graphics is not of class Graphics2D");
    }

    @Override
    public Graphics getDraw2dGraphics() {
        return graphics;
    }

    /**
     * Disposes the {@code Graphics} instance and if applicable,
     * disposes the {@code GC} instance used to construct it.
     */
    @Override
    public void dispose() {
        // The Graphics is disposed before the GC it draws on.
        this.graphics.dispose();
        if (gc != null) {
            gc.dispose();
        }
    }
}
