/*
 * Measures width with AWT font metrics and height from the font's string bounds, rounded up to
 * whole pixels. close releases nothing, since the Graphics2D belongs to the caller.
 */
package com.tortaro.text.wrap;

import java.awt.Font;
import java.awt.Graphics2D;

public class Graphics2DMeasurer implements HeightMeasurer {

  private final Graphics2D graphics;
  private final Font font;

  public Graphics2DMeasurer(Graphics2D graphics, Font font) {
    this.graphics = graphics;
    this.font = font;
  }

  @Override
  public int measure(String text) {
    return graphics.getFontMetrics(font).stringWidth(text);
  }

  @Override
  public int measureHeight(String text) {
    return (int) Math.ceil(font.getStringBounds(text, graphics.getFontRenderContext()).getHeight());
  }

  @Override
  public void close() {}
}
