/*
 * Paints a subclass's drawing into an offscreen image, makes pixels matching a key color fully
 * transparent and gives all other pixels one fixed alpha, then draws the result at the control's
 * origin. paintControl creates the buffer, hands a GC on it to paint and disposes that GC, then
 * passes the buffer to applyColorKey, which disposes it and returns a new image that paintControl
 * draws and disposes. The constructors default to a white key, alpha 255, the key enabled and size
 * 0.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

import com.tortaro.ui.theme.CursorFactory;

public abstract class ColorKeyPainter implements PaintListener {

  /**
   * Alpha from 0 to 255 given to every pixel that does not match the key; with useColorKey false
   * it goes to every pixel.
   */
  private final int alpha;
  private final int width;
  private final int height;
  private final RGB colorKey;
  private final boolean useColorKey;

  public ColorKeyPainter(int width, int height, int alpha, RGB colorKey, boolean useColorKey) {
    this.width = width;
    this.height = height;
    this.alpha = alpha;
    this.colorKey = colorKey;
    this.useColorKey = useColorKey;
  }

  public ColorKeyPainter(int width, int height, int alpha, RGB colorKey) {
    this(width, height, alpha, colorKey, true);
  }

  public ColorKeyPainter(
      int width, int height, int alpha, int red, int green, int blue, boolean useColorKey) {
    this(width, height, alpha, new RGB(red, green, blue), useColorKey);
  }

  public ColorKeyPainter(int width, int height, int alpha, int red, int green, int blue) {
    this(width, height, alpha, red, green, blue, true);
  }

  public ColorKeyPainter(int width, int height, int alpha) {
    this(width, height, alpha, 255, 255, 255);
  }

  public ColorKeyPainter(int width, int height, int alpha, boolean useColorKey) {
    this(width, height, alpha, 255, 255, 255, useColorKey);
  }

  public ColorKeyPainter(int width, int height) {
    this(width, height, 255);
  }

  public ColorKeyPainter(int width, int height, boolean useColorKey) {
    this(width, height, 255, useColorKey);
  }

  public ColorKeyPainter() {
    this(0, 0, 255, 255, 255, 255);
  }

  @Override
  public final void paintControl(PaintEvent e) {
    final Image buffer;
    Image originalBuffer;

    // A width or height of 0 or less, as from the no-argument constructor, sizes the buffer to the
    // paint event's area instead.
    if (width > 0 && height > 0) {
      originalBuffer = new Image(e.display, width, height);
    } else {
      originalBuffer = new Image(e.display, e.width, e.height);
    }
    GC g = new GC(originalBuffer);
    paint(g);
    g.dispose();
    buffer = applyColorKey(originalBuffer);
    e.gc.drawImage(buffer, 0, 0);
    buffer.dispose();
  }

  private final Image applyColorKey(Image buffer) {
    {
      ImageData sourceData = buffer.getImageData();
    }
    {
      ImageData destinationData = buffer.getImageData();
      // Clearing the single transparent pixel lets the per-pixel alpha below decide transparency;
      // with the defaults a white pixel gets alpha 0 and a black one 255.
      destinationData.transparentPixel = -1;
      int x = 0;
      int y = 0;
      for (x = 0; x < destinationData.width; x++) {
        for (y = 0; y < destinationData.height; y++) {
          if (useColorKey && destinationData.getPixel(x, y) == destinationData.palette.getPixel(colorKey)) {
            destinationData.setAlpha(x, y, 0);
          } else {
            destinationData.setAlpha(x, y, alpha);
          }
        }
      }
      buffer.dispose();
      buffer = new Image(SwtUtils.getDisplay(), destinationData);
      if (useColorKey) {
        buffer.setBackground(CursorFactory.getColor(colorKey));
      }
    }
    return buffer;
  }

  public abstract void paint(GC gc);
}
