package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Performs image and page text painting using {@link WatermarkRenderer}
 * instances. Renderers are added to a chain and called one-by-one to update a
 * SWT {@link Image} or draw2d {@link Graphics} object.
 *
 */

public class RenderChain {
    /**
     * Renderers run in the order they were added. A null from the factory is never added.
     */
    private final List<WatermarkRenderer> renderers = new ArrayList<>(2);
    private final Rectangle bounds;
    private final float scale;

    /**
     * Constructor.
     *
     * @param bounds the bounds of the image or page or viewport
     */
    public RenderChain(final org.eclipse.swt.graphics.Rectangle bounds, final float scale) {
        this(FigureUtils.toDraw2dRectangle(bounds), scale);
    }

    /**
     * Constructor.
     *
     * @param bounds the bounds of the image or page or viewport
     */
    public RenderChain(final Rectangle bounds, final float scale) {
        this.bounds = bounds;
        this.scale = scale;
    }

    /**
     * Adds a watermark renderer to the chain.
     *
     * @return whether the renderer was added
     */
    public boolean addRenderer(final RendererFactory renderFactory) {
        final WatermarkRenderer renderer = renderFactory.createPageTextRenderer(bounds, scale);
        if (renderer == null) {
            return false;
        }
        renderers.add(renderer);
        return true;
    }

    /**
     * Performs all text and image painting on the given image. If any renderers
     * are present, the given image is disposed and a new image is returned.
     *
     * @param image the image to paint
     */
    public Image renderImage(final Image image) {
        // A null image returns null, and an empty chain returns the same image undisposed.
        // Otherwise the input is disposed and a new image is returned, so callers must use the
        // return value.
        if (image == null) {
            return null;
        }

        if (renderers.isEmpty()) {
            return image;
        }

        synchronized (RenderChain.class) {
            // image rendering is serialized across all chains
            return applyRenderers(image);
        }
    }

    /**
     * The input is disposed right after its pixel data is read. Each renderer then modifies the
     * same ImageData in turn, so later renderers see earlier output.
     */
    private Image applyRenderers(final Image image) {
        final ImageData data = image.getImageData();
        image.dispose();

        for (WatermarkRenderer r : renderers) {
            r.applyToImage(data);
        }

        // The caller owns the returned Image and must dispose it.
        return new Image(SwtUtils.getDisplay(), data);
    }

    /**
     * Paints the watermark text on the page.
     *
     * @param g The graphics object to paint and transform with
     */
    public void paintRenderers(final Graphics g) {
        // Each renderer gets its own push and pop, so the clip, rotation and alpha it sets do not
        // leak into the next renderer.
        for (WatermarkRenderer r : renderers) {
            g.pushState();
            r.paintText(g);
            g.popState();
        }
    }

    /**
     * Determines if the given bounds match the bounds of the page.
     *
     * @param bounds the bounds to test
     * @return whether the given bounds are equal
     */
    public boolean matchesBounds(final Rectangle bounds) {
        // Decides whether a cached chain can be reused. Rectangle.equals compares position and
        // size, so a moved canvas also mismatches. Scale is not compared.
        return this.bounds.equals(bounds);
    }

}
