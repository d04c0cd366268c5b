/*
 * Paints watermark text over a page: after the pane paints itself with its themed background, a
 * cached RenderChain draws its renderers onto the same Graphics. The chain is built for the bounds
 * of the page's viewer control and the display scale factor, and is reused until those bounds
 * change.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.DisplayScale;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Provides an overlay pane that paints watermark text over a page.
 *
 */
public class PageOverlayPane extends LayeredPane {
    private final ResolutionDisplayer page;
    private RenderChain renderer;

    /**
     * Constructs a new overlay pane for the given page.
     *
     * @param page the parent page instance
     */
    public PageOverlayPane(final ResolutionDisplayer page) {
        this.page = page;
        setLayoutManager(FigureUtils.createGridLayout(1));
        setOpaque(true);
        setBackgroundColor(Theme.viewerResolutionPageBgColor.getColor());
    }

    private float getZoom() {
        return DisplayScale.getScaleFactor();
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        // The viewer control's SWT bounds are copied into a draw2d Rectangle so they can be
        // compared with the bounds stored in the chain.
        final org.eclipse.swt.graphics.Rectangle canvasBounds = page.getViewer().getBounds();
        getRenderer(new org.eclipse.draw2d.geometry.Rectangle(canvasBounds.x, canvasBounds.y, canvasBounds.width,
                canvasBounds.height), getZoom())
                .paintRenderers(g);
    }

    private RenderChain getRenderer(final org.eclipse.draw2d.geometry.Rectangle b, final float zoom) {
        // A changed scale factor alone keeps the old chain and its old scale. If the factory
        // declines to create a renderer, the chain stays empty and nothing is drawn over the
        // background.
        if (renderer == null || !renderer.matchesBounds(b)) {
            renderer = new RenderChain(b, zoom);
            final DocumentViewerData frame = page.getDocumentViewer();
            final Page layer = page.getPage();
            renderer.addRenderer(new WatermarkRendererFactory(frame.getWatermarkConfig(), frame, layer, false));
        }
        return renderer;
    }
}
