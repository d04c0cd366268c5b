package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.link.ImageViewFigure;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.pdfcache.PdfPageRenderer;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.EraseRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.Theme;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * An image figure that renders a layer of annotations into an image.
 */
public abstract class AbstractAnnotationImageFigure extends ImageViewFigure {

    /**
     * Whether a repaint of the image has been requested.
     */
    private boolean repaintRequested = false;

    /**
     * Whether loading of the image is pending.
     */
    private boolean loadPending = false;

    protected boolean busy = false;

    final AnnotationLayeredPane pane;


    /**
     * Creates the figure for the given pane.
     */
    public AbstractAnnotationImageFigure(final AnnotationLayeredPane pane) {
        // The base figure is told whether the light theme is in use.
        super(AppContext.getTheme() == Theme.LIGHT);
        this.pane = pane;
        if (pane.document.isPrintMode()) {
            setBorderVisible(false);
        }
        // The 1x1 image is released at once. The first refresh therefore takes the
        // null-or-disposed path and creates an image at full size.
        setImage(SwtUiUtils.createBlankImage(SwtUtils.getDisplay(), 1, 1));
        releaseImage();
    }

    @Override
    public void paintFigure(final Graphics graphics) {
        // After stop, nothing is painted, not even the base image.
        if (pane.stopped) {
            return;
        }

        // While paused, the image is not refreshed, but the last image is still drawn.
        if (!pane.paused) {
            final Rectangle clipRect = graphics.getClip(new Rectangle());
            refreshImage(clipRect);
        }

        super.paintFigure(graphics);

    }

    /**
     * Needs pane.bounds to be set. The image size is the pane size fitted into
     * PdfPageRenderer.defaultSize, or the pane size when no fit is returned.
     */
    private void refreshImage(Rectangle clipRect) {

        final Rectangle targetBounds = pane.bounds.getCopy();

        final Dimension size = SwtUiUtils.computeFitDimension(targetBounds.width, targetBounds.height, PdfPageRenderer.defaultSize);
        if (size != null) {
            targetBounds.width = size.width;
            targetBounds.height = size.height;
        }


        // Ratio between the pane size and the fitted image size, used to scale the clip region
        // being erased.
        final float newScale = ZoomScale.computeScale(pane.bounds.width, pane.bounds.height, targetBounds.width, targetBounds.height);

        boolean shouldReplace = false;
        boolean nullImage = getImage() == null || getImage().isDisposed();
        // a size change or changed content both require a new image
        boolean outdated = getImageWidth() != targetBounds.width || getImageHeight() != targetBounds.height || isStale();

        if (nullImage || outdated || isRepaintRequested()) {
            shouldReplace = true;
            // Without size opacity, an outdated image is replaced by a blank one. A missing image
            // is always replaced. With size opacity, the existing image is kept even when its size
            // changed.
            if ((!pane.useSizeOpacity && outdated) || nullImage) {
                releaseImage();
                setImage(SwtUiUtils.createBlankImage(SwtUtils.getDisplay(), targetBounds.width, targetBounds.height));
            } else {
                // A repaint request without a size change only erases the clip region, shifted to
                // figure coordinates, by filling it with eraseColor.
                if (!pane.useSizeOpacity && isRepaintRequested()) {
                    GC gc = new GC(getImage());
                    SWTGraphics tmpGraphics = new SWTGraphics(gc);
                    tmpGraphics.scale(newScale);
                    tmpGraphics.setBackgroundColor(EraseRenderer.eraseColor);
                    tmpGraphics.fillRectangle(clipRect.x - getBounds().x, (clipRect.y - getBounds().y), clipRect.width, clipRect.height);
                    tmpGraphics.dispose();
                    gc.dispose();
                }
            }
        }

        // Painting is clipped to the paint's clip rectangle and uses the document's scale on the
        // shared renderer.
        if (shouldReplace) {
            try {
                final float scale = pane.document.getScale();
                GC gc = new GC(getImage());
                SWTGraphics tmpGraphics = new SWTGraphics(gc);
                try {
                    tmpGraphics.setClip(clipRect);
                    pane.renderer.setGraphics(tmpGraphics);
                    pane.renderer.setScale(scale);
                    paintAnnotations(pane.renderer, pane.document, targetBounds.getSize());
                } finally {
                    tmpGraphics.dispose();
                    gc.dispose();
                }
                // White is the transparent pixel (SwtUiUtils.createBlankImage, EraseRenderer.eraseColor), but
                // on SWT-GTK the paint leaves white opaque: the figure gets the image back with white see-through.
                if (!pane.useSizeOpacity) {
                    final ImageData data = getImage().getImageData();
                    final int white = data.palette.getPixel(new RGB(0xFF, 0xFF, 0xFF));
                    for (int i = 0; data.alphaData != null && i < data.alphaData.length; i++) {
                        if (data.getPixel(i % data.width, i / data.width) == white) {
                            data.alphaData[i] = 0;
                        }
                    }
                    releaseImage();
                    setImage(new Image(SwtUtils.getDisplay(), data));
                }

            } catch (final Exception e) {
                // Render failures are logged and not rethrown, so the figure paints whatever image
                // it holds.
                pane.logger.error("Error painting annotation Layer: " + getImage() + "\nw: " + targetBounds.width + " h: " + targetBounds.height, e);
            }
        }
    }

    protected abstract void paintAnnotations(ScaledDrawGraphics graphics, PageView document, Dimension dimension);

    /**
     * Clears the repaint and load flags and resumes rendering of the page.
     */
    void resetFlags() {
        this.setRepaintRequested(false);
        this.setLoadPending(false);
        // Besides clearing both flags, this also resumes rendering of the page.
        pane.document.setRenderPaused(false);
    }

    /**
     * Indicates whether the renderer should refresh the image.
     *
     * @return true if the drawing should be repainted,
     *         otherwise false.
     */
    boolean isRepaintRequested() {
        return repaintRequested;
    }

    abstract boolean isStale();

    /**
     * Indicates that the renderer should refresh the image.
     *
     * @param repaintRequested - true if the drawing should be repainted.
     */
    void setRepaintRequested(final boolean repaintRequested) {
        // Requesting a repaint clears the pending load. Clearing a request leaves loadPending
        // unchanged.
        this.repaintRequested = repaintRequested;
        if (repaintRequested) {
            loadPending = false;
        }
    }

    boolean isLoadPending() {
        return loadPending;
    }

    void setLoadPending(final boolean loadPending) {
        this.loadPending = loadPending;
    }

    /**
     * Disposes the image used by this figure.
     */
    public void releaseImage() {
        disposeImage();
    }

    public Rectangle getVisibleBounds() {
        // The figure's bounds are shifted by the current scroll offsets. Width and height are
        // capped at the smaller of the document bounds and its client area.
        Rectangle visibleBounds = new Rectangle(getBounds());
        visibleBounds.x += pane.document.getHorizontalScrollBar().getValue();
        visibleBounds.y += pane.document.getVerticalScrollBar().getValue();
        visibleBounds.width = Math.min(pane.document.getBounds().width, pane.document.getClientArea().width);
        visibleBounds.height = Math.min(pane.document.getBounds().height, pane.document.getClientArea().height);
        return visibleBounds;


    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(final boolean busy) {
        this.busy = busy;
    }


    @Override
    public void updateImage(final Image image, final Rectangle targetBounds) {
        // After stop, delivered images are disposed instead of installed, so no image outlives the
        // stop. The base constructor sets its first (null) image before pane is assigned.
        if (pane != null && pane.stopped) {
            image.dispose();
        } else {
            super.updateImage(image, targetBounds);
        }
    }

    @Override
    public boolean isLoadingEnabled() {
        // Loading is disabled, so the image comes only from refreshImage.
        return false;
    }
}
