/*
 * Measures text width and height with an SWT GC bound to the main shell and set to the given font.
 * The GC is created in the constructor and disposed in close, so an instance must be closed once
 * and not used afterwards.
 */
package com.tortaro.text.wrap;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

public class GcMeasurer implements HeightMeasurer {

  private final GC gc;

  public GcMeasurer(Font font) {
    gc = new GC(SwtUtils.getMainShell());
    gc.setFont(font);
  }

  @Override
  public int measure(String text) {
    return gc.textExtent(text).x;
  }

  @Override
  public int measureHeight(String text) {
    return gc.textExtent(text).y;
  }

  @Override
  public void close() {
    gc.dispose();
  }
}
