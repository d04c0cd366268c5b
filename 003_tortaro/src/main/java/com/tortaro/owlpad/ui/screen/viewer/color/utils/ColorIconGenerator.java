package com.tortaro.owlpad.ui.screen.viewer.color.utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Generates colored icons that represent the color used for annotations.
 */
public final class ColorIconGenerator {

  /**
   * With a one-pixel border on every side, the fill covers pixels 1 to 13, which is 13 by 13.
   */
  public static final int ICON_SIZE         = 15;
  private static final int UPPER_GRADIENT_DELTA = 80;
  private static final int LOWER_GRADIENT_DELTA = -80;

  private ColorIconGenerator() {
    //ignore
  }

  public static Icon generateIcon(Color color) {
    return new ImageIcon(generateImage(color));
  }

  private static BufferedImage generateImage(Color color) {
    BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();

    try {
      drawGradientBorder(g2d);
      drawGradientColor(g2d, color);
    } finally {
      // The graphics context is disposed even if drawing throws, so it is never leaked.
      g2d.dispose();
    }

    return image;
  }

  private static void drawGradientBorder(Graphics2D g2d) {
    GradientPaint gradientPaint = createBorderGradient();
    g2d.setPaint(gradientPaint);
    // Width and height are ICON_SIZE - 1 because drawRect covers width + 1 pixels, so the outline
    // ends on pixel 14.
    g2d.drawRect(0, 0, ICON_SIZE - 1, ICON_SIZE - 1);
  }

  /**
   * Creates a gradient paint that looks like an <tt>ICON_SIZE</tt> by
   * <tt>ICON_SIZE</tt> image with the top left corner in black. The border
   * becomes lighter and more transparent along the diagonal so that the bottom
   * right corner is gray and partly transparent.
   * 
   * @return a border gradient
   */
  private static GradientPaint createBorderGradient() {
    Color startColor = new Color(0, 0, 0, 255);
    Color endColor = new Color(150, 150, 150, 100);

    GradientPaint gradientPaint = new GradientPaint(0, 0, startColor, ICON_SIZE, ICON_SIZE,
                                                    endColor);

    return gradientPaint;
  }

  private static void drawGradientColor(Graphics2D g2d, Color color) {
    GradientPaint gradientPaint = createColorGradientPaint(color);

    g2d.setPaint(gradientPaint);
    g2d.fillRect(1, 1, ICON_SIZE - 2, ICON_SIZE - 2);
  }

  /**
   * Creates a gradient paint that looks like an <tt>ICON_SIZE</tt> by
   * <tt>ICON_SIZE</tt> image with the bottom left corner in a darker shade, the
   * middle in the color given and the top right corner in a lighter shade.
   * 
   * @param color color of the icon
   * @return a color gradient
   */
  private static GradientPaint createColorGradientPaint(Color color) {
    int r = color.getRed();
    int g = color.getGreen();
    int b = color.getBlue();

    Color startColor = createColorWithDelta(LOWER_GRADIENT_DELTA, r, g, b);
    Color endColor = createColorWithDelta(UPPER_GRADIENT_DELTA, r, g, b);

    // Runs from the bottom-left corner (the darker shade) to the top-right corner (the lighter
    // shade).
    return new GradientPaint(0, ICON_SIZE, startColor, ICON_SIZE, 0, endColor);
  }

  private static Color createColorWithDelta(int delta, int red, int green, int blue) {
    int newRed   = applyDeltaToColorComponent(delta, red);
    int newGreen = applyDeltaToColorComponent(delta, green);
    int newBlue  = applyDeltaToColorComponent(delta, blue);

    // Alpha is dropped here, so the icon fill is always opaque, whatever the input color's alpha.
    return new Color(newRed, newGreen, newBlue);
  }

  /**
   * Clamps to the 0 to 255 range. For example, with a delta of 80, a component of 200 gives 255,
   * and with a delta of -80, a component of 30 gives 0.
   */
  private static int applyDeltaToColorComponent(int delta, int component) {
    int newVal = component + delta;

    if (newVal > 255) {
      newVal = 255;
    } else if (newVal < 0) {
      newVal = 0;
    }

    return newVal;
  }

}
