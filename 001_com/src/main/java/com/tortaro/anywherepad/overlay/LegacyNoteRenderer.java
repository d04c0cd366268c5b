/*
 * Declares a deprecated set of drawing operations over SWT colours and fonts and Draw2D
 * rectangles: clipping, alpha, scaling, colours, font, line settings, text, filled rectangles,
 * reset and disposal.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

@Deprecated
public interface LegacyNoteRenderer {

  void clipTo(Rectangle bounds);

  void setAlpha(float alpha);

  void scaleBy(float x, float y);

  void reset();

  void setForeground(Color fore);

  void setFont(Font font);

  void setLineWidth(int width);

  void drawText(String text, int x, int y, boolean preserve);

  void dispose();

  void setBackground(Color back);

  void fillRect(Rectangle area);

  void setLineStyle(int style);
}
