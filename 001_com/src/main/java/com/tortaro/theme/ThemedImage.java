/*
 * Tints a base image with a theme colour when it is first asked for and keeps the result until it
 * goes stale. getImage rebuilds when there is no image, when the image was disposed, when the
 * source now returns a different base image, or when setTheme has marked it dirty. The tint is the
 * theme's secondary colour when the alternate flag is set, and otherwise its quaternary colour.
 */
package com.tortaro.theme;

import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.ui.theme.resource.ImageSource;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class ThemedImage implements ImageSource {
	private final ImageSource imageSource;
	private final boolean useAlternate;
	private ThemeSource theme;
	private Image scaledImage;
	private Image baseImage;
	private boolean dirty = false;

	protected ThemedImage(ImageSource imageSource, ThemeSource theme, boolean useAlternate) {
		this.imageSource = imageSource;
		this.theme = theme;
		this.useAlternate = useAlternate;
	}

	@Override
	public Image getImage() {
		if (isDisposed()) {
			refreshImage();
		}
		return scaledImage;
	}

	private void disposeImage() {
		// Disposes only a tinted copy; when no tint was produced, the scaled image is the base
		// image itself and is left alone.
		if (scaledImage != null && scaledImage != baseImage) {
			scaledImage.dispose();
			scaledImage = null;
		}
	}

	private void refreshImage() {
		disposeImage();
		this.baseImage = imageSource.getImage();
		scaledImage = ImageUtils.tintImage(baseImage, resolveColor());
		// If tinting yields null, the untinted base image is used.
		if (scaledImage == null) {
			scaledImage = baseImage;
		}
		dirty = false;
	}

	protected Color resolveColor() {
		return theme == null ? null : (useAlternate ? theme.getSecondaryColor() : theme.getQuaternaryColor());
	}

	@Override
	public boolean isDisposed() {
		return scaledImage == null || scaledImage.isDisposed()
				|| baseImage != imageSource.getImage()
				|| dirty;
	}

	public void setTheme(ThemeSource theme) {
		// An equal theme leaves the image as it is; an unequal one only marks it dirty, and the
		// work happens on the next getImage.
		if (!new EqualsBuilder().append(this.theme, theme).isEquals()) {
			this.theme = theme;
			this.dirty = true;
		}
	}

}
