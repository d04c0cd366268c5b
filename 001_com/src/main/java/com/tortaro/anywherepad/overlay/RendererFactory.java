package com.tortaro.anywherepad.overlay;

import com.surelogic.Nullable;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Creates page text renderers.
 *
 */
@FunctionalInterface
public interface RendererFactory {
    /**
     * Creates a page renderer for the given configuration, if permitted.
     *
     * @param bounds the image or page bounds, not null
     * @return a renderer, maybe null
     */
    @Nullable
    WatermarkRenderer createPageTextRenderer(Rectangle bounds, float scale);
}
