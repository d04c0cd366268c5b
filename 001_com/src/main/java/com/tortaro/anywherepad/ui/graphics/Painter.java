package com.tortaro.anywherepad.ui.graphics;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import com.tortaro.anywherepad.ui.canvas.cache.AnnotationSurface;
import com.tortaro.anywherepad.ui.canvas.cache.BufferedSurface;
import com.tortaro.anywherepad.ui.canvas.cache.SwtSurface;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;

/**
 * Base class shared by the drawing variants {@link Java2DGraphics} and {@link ScaledDrawGraphics}.
 */
public abstract class Painter {
    /**
     * The current scale this instance is drawing with.
     */
    float scale;

    /**
     * Sets the scale of the graphics for use.
     */
    Painter(float scale) {
        // Subclasses read this package-private field directly, so a setScale affects every later
        // draw call.
        this.scale = scale;
    }

    /**
     * Sets the scale of the graphics for use.
     */
    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Returns the scale of the graphics being used.
     */
    public final float getScale() {
        return scale;
    }

    /**
     * Indicates whether the graphics is using AWT ({@link java.awt.Graphics2D}) or {@link org.eclipse.draw2d.Graphics}.
     */
    public abstract boolean isAwt();

    /**
     * Returns the inverse of {@link #isAwt()}.
     */
    public final boolean isDraw2d() {
        return !isAwt();
    }

    /**
     * Casts this instance to {@link Java2DGraphics}.
     */
    public Java2DGraphics asDraw2dPainter() {
        // Throws ClassCastException when this instance is of another type.
        return (Java2DGraphics) this;
    }

    /**
     * Casts this instance to {@link ScaledDrawGraphics}.
     */
    public ScaledDrawGraphics asAwtPainter() {
        // Throws ClassCastException when this instance is of another type.
        return (ScaledDrawGraphics) this;
    }

    /**
     * Sets the colour and its alpha value for future draw calls.
     */
    public abstract void setColorAlpha(Color color, int alpha);

    /**
     * Sets the line style for future draw calls.
     */
    public abstract void setLineStyle(PathShape strokeType);

    /**
     * Sets the {@code float} line width for future draw calls.
     */
    public abstract void setLineWidth(float width);

    /**
     * Draws a line between two points.
     */
    public abstract void drawLine(double x1, double y1, double x2, double y2);

    /**
     * Fills a rectangle with the current paint.
     */
    public abstract void fillRect(double x, double y, double width, double height);

    /**
     * Flushes this graphics context.
     */
    public abstract void flush();

    /**
     * Draws the whole image at the given position.
     */
    public abstract void drawImage(Image image, int x, int y);

    /**
     * Draws a region of the image into the given destination area.
     */
    public abstract void drawImageRegion(Image image, int srcX, int srcY,
                                         int srcWidth, int srcHeight, int dstX, int dstY,
                                         int dstWidth, int dstHeight);

    /**
     * Draws a {@link BufferedImage} at the given position.
     */
    public abstract void drawBufferedImage(BufferedImage image, int x, int y);

    /**
     * Draws a region of the image into the given destination area.
     */
    public abstract void drawBufferedImageRegion(BufferedImage image, int srcX, int srcY,
                                                 int srcWidth, int srcHeight, int dstX,
                                                 int dstY, int dstWidth, int dstHeight);

    /**
     * Delegates to {@link #drawImage(Image, int, int)} and {@link #drawBufferedImage(BufferedImage, int, int)}
     * based on the type of {@code surface}.
     */
    public final void drawSurface(AnnotationSurface surface, int X, int Y) {
        // A surface that is neither SwtSurface nor BufferedSurface draws nothing, and no error is
        // raised.
        if (surface instanceof SwtSurface) {
            drawImage(((SwtSurface) surface).getImage(), X, Y);
        } else if (surface instanceof BufferedSurface) {
            // Only the sub-image of a BufferedSurface is drawn, placed at X, Y.
            drawBufferedImage(((BufferedSurface) surface).getSubImage(), X, Y);
        }
    }

    /**
     * Delegates to {@link #drawImageRegion(Image, int, int, int, int, int, int, int, int)}
     * and {@link #drawBufferedImageRegion(BufferedImage, int, int, int, int, int, int, int, int)}
     * based on the type of {@code surface}.
     */
    public final void drawSurfaceRegion(
            AnnotationSurface surface, int srcX, int srcY,
            int srcWidth, int srcHeight, int dstX, int dstY,
            int dstWidth, int dstHeight) {
        // Same dispatch as drawSurface; any other surface type draws nothing.
        if (surface instanceof SwtSurface) {
            drawImageRegion(((SwtSurface) surface).getImage(), srcX, srcY,
                    srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
        } else if (surface instanceof BufferedSurface) {
            drawBufferedImageRegion(((BufferedSurface) surface).getSubImage(), srcX, srcY,
                    srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
        }
    }
}
