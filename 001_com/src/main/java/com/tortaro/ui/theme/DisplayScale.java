package com.tortaro.ui.theme;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.ui.theme.binding.IntegerSupplier;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Determines the image resolution and the scale factor of the default display from its DPI and bounds, and scales
 * lengths accordingly.
 *
 */
public class DisplayScale {

	// Minimum screen size for extra high resolution
	private static final int XHIGH_MIN_SIZE = 1600;
	// Minimum screen size for high resolution
	private static final int HIGH_MIN_SIZE = 1080;

	// Maximum screen size for low resolution: 800 on MacOS, 768 otherwise
	private static final int LOW_MAX_SIZE = AppContext.isMacOs() ? 800 : 768;

	// Minimum dots per inch for extra high resolution
	private static final int XHIGH_MIN_DPI = 150;
	// Minimum dots per inch for high resolution
	private static final int HIGH_MIN_DPI = 120;

	private static final int BASE_DPI = 72;

	private static ImageResolution resolution;

	private static final float scaleFactor;

	private static final int dpi;

	static {
		// Read once at class load, so later changes to the display are not picked up.
		Rectangle dimension = Display.getDefault().getBounds();

		dpi = Display.getDefault().getDPI().x;

		// XHIGH and HIGH need both the DPI and the shorter screen side, while LOW depends on size
		// only. For example, 1920x1080 at 96 DPI gives MEDIUM.
		if (dpi >= XHIGH_MIN_DPI && Math.min(dimension.width, dimension.height) >= XHIGH_MIN_SIZE) {
			resolution = ImageResolution.XHIGH;
		} else if (dpi >= HIGH_MIN_DPI && Math.min(dimension.width, dimension.height) >= HIGH_MIN_SIZE) {
			resolution = ImageResolution.HIGH;
		} else if (Math.min(dimension.width, dimension.height) <= LOW_MAX_SIZE) {
			resolution = ImageResolution.LOW;
		} else {
			resolution = ImageResolution.MEDIUM;
		}

		// For example, 144 DPI gives 2.0.
		scaleFactor = dpi / (float) BASE_DPI;
	}

	private DisplayScale() {
	}

	/**
	 * @return The ratio of the display DPI to 72 DPI.
	 */
	public static float getScaleFactor() {
		return scaleFactor;
	}

	/**
	 * @return The number of dots per inch of the current screen.
	 */
	public static int getDpi() {
		return dpi;
	}

	/**
	 * Returns false for XHIGH.
	 */
	public static boolean isHighResolution() {
		return resolution == ImageResolution.HIGH;
	}

	public static boolean isMediumResolution() {
		return resolution == ImageResolution.MEDIUM;
	}

	public static boolean isLowResolution() {
		return resolution == ImageResolution.LOW;
	}

	public static ImageResolution getResolution() {
		return resolution;
	}

	public static int scale(int length) {
		// Uses the resolution's scale, not scaleFactor, and rounds up. At LOW, 10 becomes
		// ceil(7.5) = 8.
		return (int) Math.ceil(length * resolution.getScale());
	}

	/**
	 * @return an {@link IntegerSupplier} that supplies the scaled value of the provided length.
	 */
	public static IntegerSupplier scaler(int length) {
		return () -> scale(length);
	}
}
