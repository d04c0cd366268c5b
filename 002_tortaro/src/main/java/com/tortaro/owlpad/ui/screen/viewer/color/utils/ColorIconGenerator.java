package com.tortaro.owlpad.ui.screen.viewer.color.utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class is responsible for generating icons for the {@link Color} class.
 * The icons are used by {@link ColorPopupMenuHandler} to populate popup color
 * menu contents.
 * 
 */
public final class ColorIconGenerator {
	/**
	 * Width of the icon for color menu items.
	 */
	private static final int ICON_SIZE_WIDTH = 39;

	/**
	 * Height of the icon for color menu items.
	 */
	private static final int ICON_SIZE_HEIGHT = 15;

	/**
	 * The amount of shadow added to the edge of the gradient color.
	 */
	private static final int LOWER_GRADIENT_DELTA = -80;

	/**
	 * The amount of light added to the edge of the gradient color.
	 */
	private static final int UPPER_GRADIENT_DELTA = 80;

	/**
	 * Hidden constructor. Only static methods defined.
	 */
	private ColorIconGenerator() {
	}

	/**
	 * Generates an icon for the given color.
	 * 
	 * @param color
	 *            - the color to generate icon for
	 * @return - an image icon built from the given color
	 */
	public static Icon generateIcon(Color color) {
		return new ImageIcon(generateImage(color));
	}

	/**
	 * Generate the image for the given color.
	 * 
	 * @param color
	 *            - the color used to generate the image
	 * @return - the {@link BufferedImage} of the given color
	 */
	private static BufferedImage generateImage(Color color) {

		// TYPE_INT_ARGB starts every pixel fully transparent; the one-pixel ring left by the inset
		// fill below is painted by the gradient border.
		BufferedImage image = new BufferedImage(ICON_SIZE_WIDTH,
				ICON_SIZE_HEIGHT, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = image.createGraphics();
		try {
			// The finally block disposes the graphics context even if painting throws, so its
			// native resources are not held until garbage collection.
			drawGradientColor(g2d, color);
			drawGradientBorder(g2d);
		} finally {
			g2d.dispose();
		}

		return image;
	}

	/**
	 * Draw the gradient border for the color buttons.
	 * 
	 * @param g2d
	 *            - the {@link Graphics2D} object used for painting the border
	 */
	private static void drawGradientBorder(Graphics2D g2d) {
		g2d.setPaint(createBorderGradient());
		// drawRect strokes one pixel past its width and height, so width - 1 and height - 1 keep
		// the frame inside the 39x15 image.
		g2d.drawRect(0, 0, ICON_SIZE_WIDTH - 1, ICON_SIZE_HEIGHT - 1);
	}

	/**
	 * Create the {@link GradientPaint} for the border.
	 * 
	 * @return - the {@link GradientPaint} for the border
	 */
	private static GradientPaint createBorderGradient() {
		Color startColor = new Color(0, 0, 0, 255);
		Color endColor = new Color(150, 150, 150, 100);
		// The border runs diagonally from opaque black at the top-left to translucent grey (alpha
		// 100) at the bottom-right.
		GradientPaint gp = new GradientPaint(0, 0, startColor, ICON_SIZE_WIDTH,
				ICON_SIZE_HEIGHT, endColor);
		return gp;
	}

	/**
	 * Draw the gradient color for the color button.
	 * 
	 * @param g2d
	 *            - the {@link Graphics2D} object used for the drawing
	 * @param color
	 *            - the color used to draw the gradient
	 */
	private static void drawGradientColor(Graphics2D g2d, Color color) {
		GradientPaint gradientPaint = createColorGradientPaint(color);
		g2d.setPaint(gradientPaint);
		// The fill is inset by one pixel on each side: 39x15 becomes a 37x13 area from (1,1),
		// leaving room for a one-pixel frame.
		g2d.fillRect(1, 1, ICON_SIZE_WIDTH - 2, ICON_SIZE_HEIGHT - 2);
	}

	/**
	 * Create the gradient for the given color.
	 * 
	 * @param color
	 *            - the color used to generate the gradient
	 * @return - the {@link GradientPaint} for the color
	 */
	private static GradientPaint createColorGradientPaint(Color color) {
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		// The alpha of the given color is dropped; both gradient ends are built fully opaque from
		// the red, green and blue values alone.
		Color startColor = createColorWithDelta(LOWER_GRADIENT_DELTA, r, g, b);
		Color endColor = createColorWithDelta(UPPER_GRADIENT_DELTA, r, g, b);
		// The gradient runs from (0, 39) to (15, 0), from the darker end toward the lighter end,
		// and repeats nothing past its end points.
		return new GradientPaint(0, ICON_SIZE_WIDTH, startColor,
				ICON_SIZE_HEIGHT, 0, endColor);
	}

	/**
	 * Create new color by adding delta (could be negative) to the given color
	 * components.
	 * 
	 * @param delta
	 *            - the amount of color to add
	 * @param r
	 *            - the red component of the given color
	 * @param g
	 *            - the green component of the given color
	 * @param b
	 *            - the blue component of the given color
	 * @return - the new color with the red, green, blue components adjusted
	 */
	private static Color createColorWithDelta(int delta, int r, int g, int b) {
		// Each channel is shifted separately and clamped, so for Color.RED (255, 0, 0) the +80 end
		// is (255, 80, 80) and the -80 end is (175, 0, 0).
		r = applyDeltaToColorComponent(delta, r);
		g = applyDeltaToColorComponent(delta, g);
		b = applyDeltaToColorComponent(delta, b);
		return new Color(r, g, b);
	}

	/**
	 * Adjust the color component using the given delta.
	 * 
	 * @param delta
	 *            - the delta value to adjust the color component
	 * @param value
	 *            - the color component
	 * @return - adjusted color component. Color component value ranges from 0
	 *         to 255 only. Any value outside this range will be set to 0/255
	 *         accordingly (if value is more than 255 then it will be set to
	 *         255, if value is less than 0 then it will be set to 0).
	 */
	private static int applyDeltaToColorComponent(int delta, int value) {
		value = value + delta;

		// Clamping keeps the result in 0..255, because the Color constructor throws
		// IllegalArgumentException on any channel outside that range.
		if (value > 255) {
			value = 255;
		} else if (value < 0) {
			value = 0;
		}

		return value;
	}
}
