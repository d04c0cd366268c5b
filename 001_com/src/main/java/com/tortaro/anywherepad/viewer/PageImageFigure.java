package com.tortaro.anywherepad.viewer;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Draws the rendered image of one page, stretched to the page size at the current scale. Until an
 * image arrives, or while the image is hidden, the page area is filled with the theme's page colour.
 */
public class PageImageFigure extends Figure {

    private final boolean lightTheme;
    private Image image;
    private boolean imageVisible = true;
    private boolean loading = true;
    private int pageWidth;
    private int pageHeight;
    private float scale = 1f;

    public PageImageFigure(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public void setImageVisible(boolean imageVisible) {
        this.imageVisible = imageVisible;
        repaint();
    }

    /** Disposes the current image; the figure owns the images it is given. */
    public void clearImage() {
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
        image = null;
        repaint();
    }

    public void setImage(Image image) {
        if (this.image != null && this.image != image && !this.image.isDisposed()) {
            this.image.dispose();
        }
        this.image = image;
        repaint();
    }

    public Image getImage() {
        return image;
    }

    public void stopLoading() {
        loading = false;
    }

    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        revalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        return new Dimension((int) (pageWidth * scale), (int) (pageHeight * scale));
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        Rectangle area = getClientArea();
        if (imageVisible && image != null && !image.isDisposed()) {
            org.eclipse.swt.graphics.Rectangle source = image.getBounds();
            graphics.drawImage(image, 0, 0, source.width, source.height, area.x, area.y, area.width, area.height);
        } else if (imageVisible || loading) {
            graphics.setBackgroundColor(lightTheme ? ColorConstants.white : ColorConstants.darkGray);
            graphics.fillRectangle(area);
        }
    }
}
