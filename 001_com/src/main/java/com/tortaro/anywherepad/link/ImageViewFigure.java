/*
 * Draws one image inside a draw2d figure at a zoom factor, placed in its inset client area by a
 * north/south and east/west alignment, with an optional pair of vertical border lines. Its
 * preferred size comes from an unscaled base size times the zoom, not from the image, so the image
 * is stretched to fit that area. While no live image is set, paint fills the bounds white and
 * shows an animated loading label, centered by a grid layout. validate() caches the nearest
 * Viewport ancestor, which paintFigure then uses to copy only the part of the image that the
 * viewport can show.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.AbstractImageFigure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class ImageViewFigure extends AbstractImageFigure {

	private static final String LOADING_IMAGE_NAME = "loading_pdf.gif";
	private Viewport viewport;
	/**
	 * Unscaled size set by setBaseSize; both the preferred size and the painted area are this
	 * times zoom. setBaseSize does not revalidate, so a new base size takes effect at the next
	 * layout.
	 */
	private Dimension baseSize = new Dimension();// not scaled
	private Image image;// image data

	/**
	 * Starts at 0, so the figure asks for a 0x0 preferred size until setZoom or zoomBy sets a
	 * value.
	 */
	private float zoom;// at what scale draw image
	/**
	 * Pixel size of the image itself, read from its bounds in updateImage; an empty Dimension when
	 * the image is null or disposed.
	 */
	private Dimension imageSize = new Dimension();// size of the current image

	private int alignment;
	/**
	 * Stays -1 until setPageIndex assigns a page.
	 */
	private int pageIndex = -1;

	private boolean borderVisible;

	private final AnimatedImageLabel loadingLabel;

	private boolean loadingEnabled = true;

	public ImageViewFigure() {
		this(null, PositionConstants.CENTER, false);
	}

	public ImageViewFigure(boolean borderVisible) {
		this(null, PositionConstants.CENTER, borderVisible);
	}

	public ImageViewFigure(Image image) {
		this(image, PositionConstants.CENTER, false);
	}

	public ImageViewFigure(Image image, int alignment, boolean borderVisible) {
		setImage(image);
		setAlignment(alignment);

		final GridLayout layout = new GridLayout();
		setLayoutManager(layout);

		this.borderVisible = borderVisible;

		loadingLabel = new AnimatedImageLabel();
		// Centers the loading label and lets it take all spare room both ways, so the animation
		// sits in the middle of the figure.
		final GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		add(loadingLabel, layoutData);

	}

	public void setImage(final Image image) {
		updateImage(image, getBounds());
	}

	public void updateImage(final Image image, final Rectangle updatedBounds) {
		// Same instance: nothing to update, so no layout, notification or repaint happens.
		if (this.image == image) {
			return;
		}

		this.image = image;
		if ((image != null) && !image.isDisposed()) {
			imageSize = new Rectangle(image.getBounds()).getSize();
		} else {
			imageSize = new Dimension();
		}

		// Revalidates for layout, notifies image listeners through the draw2d base class, then
		// repaints only the given bounds.
		revalidate();
		notifyImageChanged();
		repaint(updatedBounds);
	}

	public Image getImage() {
		return image;
	}

	public Dimension getPreferredSize(final int wHint, final int hHint) {
		Dimension dimension = null;

		// Example: base 600x800, no insets, zoom 1.5 gives 900x1200; when there are insets they
		// are added before the zoom is applied.
		if (getInsets() == NO_INSETS) {
			dimension = baseSize.getCopy();
		} else {
			final Insets insets = getInsets();
			dimension = baseSize.getCopy().getExpanded(insets.getWidth(), insets.getHeight());
		}
		dimension.width = Math.round(dimension.width * zoom);
		dimension.height = Math.round(dimension.height * zoom);
		return dimension;
	}

	@Override
	protected void paintFigure(final Graphics graphics) {
		super.paintFigure(graphics);

		// A disposed image is treated like none and the field is cleared; the loading GIF is
		// loaded only while the label has no icon, so not again on every paint.
		if ((image == null) || image.isDisposed()) {
			image = null;
			final Rectangle rect = getBounds();
			graphics.setBackgroundColor(CursorFactory.getSystemColor(SWT.COLOR_WHITE));
			graphics.fillRectangle(rect.x, rect.y, rect.width, rect.height);
			if (isLoadingEnabled() && (loadingLabel.getIcon() == null)) {
				loadingLabel.loadImage(LOADING_IMAGE_NAME);
			}
			return;
		}

		// Clears the loading animation as soon as a usable image is painted.
		loadingLabel.setImage((Image) null);
		final Rectangle insetClientArea = getBounds().getCropped(getInsets());

		final org.eclipse.draw2d.geometry.Dimension area = baseSize.getCopy();
		area.width = Math.round(area.width * zoom);
		area.height = Math.round(area.height * zoom);

		int y;
		// Center example: client area y 20 and height 1000, scaled height 800, gives y = (1000 -
		// 800) / 2 + 20 = 120; north puts it at 20, south at 220.
		switch (alignment & PositionConstants.NORTH_SOUTH) {
			case PositionConstants.NORTH:
				y = insetClientArea.y;
				break;
			case PositionConstants.SOUTH:
				y = (insetClientArea.y + insetClientArea.height) - area.height;
				break;
			default: // center
				y = ((insetClientArea.height - area.height) / 2) + insetClientArea.y;
				break;
		}
		int x;
		switch (alignment & PositionConstants.EAST_WEST) {
			case PositionConstants.WEST:
				x = insetClientArea.x;
				break;
			case PositionConstants.EAST:
				x = (insetClientArea.x + insetClientArea.width) - area.width;
				break;
			default:
				x = ((insetClientArea.width - area.width) / 2) + insetClientArea.x;
				break;
		}

		if (borderVisible) {
			// A line width of 0 is drawn as 1. Both lines move inwards by half the width so the
			// stroke stays on the image; for an odd width the right line moves one pixel more,
			// e.g. width 3 draws at x + 1 and x + area.width - 2.
			int width = graphics.getLineWidth() == 0 ? 1 : graphics.getLineWidth();
			int halfWidth = width / 2;
			int modWidth = width % 2 == 0 ? 0 : 1;
			graphics.setForegroundColor(Theme.viewerToolbarDividerColor.getColor());
			graphics.drawLine(x + halfWidth, y, x + halfWidth, y + area.height);
			graphics.drawLine(x + area.width - (halfWidth + modWidth), y, x + area.width - (halfWidth + modWidth), y + area.height);
		}
		final org.eclipse.draw2d.geometry.Rectangle clip = new org.eclipse.draw2d.geometry.Rectangle();
		if (isDirectDraw() == false) {
			// Without a viewport the whole image is scaled into the aligned area and painting ends
			// here.
			if (viewport == null) {
				graphics.drawImage(image, 0, 0, imageSize.width, imageSize.height, x, y, area.width, area.height);
				return;
			} else {
				// clip to the part visible in the viewport
				final Rectangle bounds = getBounds();
				// The clip is the figure's origin shifted by the view location, and is no larger
				// than either the viewport or the scaled area.
				final Point viewLocation = viewport.getViewLocation();
				clip.x = bounds.x + viewLocation.x;
				clip.y = bounds.y + viewLocation.y;

				final Rectangle viewportBounds = viewport.getBounds();
				clip.width = Math.min(area.width, viewportBounds.width);
				clip.height = Math.min(area.height, viewportBounds.height);
			}
		} else {
			// Subclasses that return true from isDirectDraw paint only the current clip of the
			// graphics.
			graphics.getClip(clip);
		}
		final org.eclipse.draw2d.geometry.Rectangle imageRect = new org.eclipse.draw2d.geometry.Rectangle(image.getBounds());
		// Source pixels per screen pixel; e.g. a 1200 px wide image in a 600 px area gives 2, so a
		// clip at x 50 with width 300, relative to the figure, maps to source x 100 with width
		// 600.
		final float scaleX = 1.0f * imageRect.width / area.width;
		final float scaleY = 1.0f * imageRect.height / area.height;

		final org.eclipse.draw2d.geometry.Rectangle clipCopy = clip.getCopy();
		// Makes the clip relative to the figure before it is scaled into image coordinates.
		clipCopy.x -= this.bounds.x;
		clipCopy.y -= this.bounds.y;

		clipCopy.scale(scaleX, scaleY);

		// Trims the source rectangle so it never reaches past the image's right or bottom edge.
		if ((clipCopy.x + clipCopy.width) > imageRect.width) {
			clipCopy.width = imageRect.width - clipCopy.x;
		}
		if ((clipCopy.y + clipCopy.height) > imageRect.height) {
			clipCopy.height = imageRect.height - clipCopy.y;
		}
		graphics.drawImage(image, clipCopy, clip);
	}

	/**
	 * Returns false here, so paintFigure clips by the viewport; subclasses return true to use the
	 * graphics clip instead.
	 */
	protected boolean isDirectDraw() {
		return false;
	}

	public void setAlignment(final int alignment) {
		this.alignment = alignment;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(final int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public float getScaled(final float mult) {
		return zoom + mult;
	}

	/**
	 * Adds factor to the zoom rather than multiplying by it, with a floor of 0.1; e.g. zoom 0.3
	 * and factor -0.5 leave 0.1. Then revalidates and repaints.
	 */
	public void zoomBy(final float factor) {
		zoom += factor;
		if (zoom < 0.1) {
			zoom = 0.1f;
		}
		revalidate();
		repaint();
	}

	/**
	 * Unlike zoomBy this only revalidates, sets no lower bound, and does nothing when the value is
	 * unchanged.
	 */
	public void setZoom(final float _zoom) {
		if (zoom == _zoom) {
			return;
		}
		this.zoom = _zoom;
		revalidate();
	}

	public float getZoom() {
		return this.zoom;
	}

	public void setBaseSize(final int width, final int height) {
		baseSize = new Dimension(width, height);
	}

	/**
	 * After this, paintFigure finds no image and shows the loading placeholder again.
	 */
	public void disposeImage() {
		if (image != null) {
			image.dispose();
			image = null;
		}
	}

	public void clearLoadingIcon() {
		loadingLabel.setImage((Image) null);
	}

	public int getImageWidth() {
		return imageSize.width;
	}

	public int getImageHeight() {
		return imageSize.height;
	}

	public boolean isLoadingEnabled() {
		return loadingEnabled;
	}

	public void setLoadingEnabled(final boolean loadingEnabled) {
		this.loadingEnabled = loadingEnabled;
	}

	public void setBorderVisible(final boolean visible) {
		borderVisible = visible;
	}

	@Override
	public void validate() {
		IFigure parent = getParent();
		while (parent != null) {
			if (parent instanceof Viewport) {
				viewport = (Viewport) parent;
				break;
			}
			parent = parent.getParent();
		}
		super.validate();
	}
}
