package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.WatermarkConfig;
import com.tortaro.pad.page.index.Page;
import com.surelogic.Nullable;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Creates watermark renderers when watermarks are enabled.
 *
 */
public class WatermarkRendererFactory implements RendererFactory {
    private final WatermarkConfig itemSource;
    private final DocumentViewerData frame;
    private final Page textSettings;
    private final boolean vertical;

    /**
     * Constructs a new factory.
     *
     * @param itemSource   the configured items, not null
     * @param frame        parent document for config and user data
     * @param textSettings a layer for info type checks
     * @param vertical     a flag to toggle vertical watermark
     */
    public WatermarkRendererFactory(WatermarkConfig itemSource, DocumentViewerData frame, Page textSettings,
            boolean vertical) {
        this.itemSource = itemSource;
        this.frame = frame;
        this.textSettings = textSettings;
        this.vertical = vertical;
    }

    /**
     * The vertical flag selects which document setting enables rendering, and is passed on to the
     * renderer.
     */
    private boolean isEnabled() {
        return vertical ? frame.isVerticalWatermarkEnabled() : frame.isWatermarkEnabled();
    }

    private boolean hasSettings() {
        return textSettings.getLayerInfo().supports(itemSource.getMinimumInfoClass());
    }

    /**
     * Info-class checks apply only when the user preference is on and the document is limited.
     */
    private boolean isInfoLogging() {
        return AppContext.getUserPrefs().isInfoClassEnabled() && frame.isLimited();
    }

    /**
     * Renders when enabled and either the checks are off or the page layer supports the config's
     * minimum info class. Short-circuiting means hasSettings, and so textSettings, is read only
     * when the checks apply.
     */
    private boolean shouldRender() {
        return isEnabled() && (!isInfoLogging() || hasSettings());
    }

    /**
     * Creates a page renderer for the given configuration, if permitted.
     *
     * @param bounds the image or page bounds, not null
     * @return a renderer, maybe null
     */
    @Nullable
    public TextWatermarkRenderer createRenderer(Rectangle bounds, float scale) {
        if (!shouldRender()) {
            return null;
        }
        return new TextWatermarkRenderer(itemSource, bounds, scale, vertical);
    }

    /**
     * Bridges createRenderer to RendererFactory. A null return means no watermark is drawn for
     * these bounds.
     */
    @Nullable
    @Override
    public WatermarkRenderer createPageTextRenderer(Rectangle bounds, float scale) {
        return createRenderer(bounds, scale);
    }
}
