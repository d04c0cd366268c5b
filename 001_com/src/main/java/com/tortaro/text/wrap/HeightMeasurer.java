package com.tortaro.text.wrap;

/**
 * A string measurer that also reports the rendered height of a line.
 */
public interface HeightMeasurer extends StringMeasurer {

  /**
   * Measures the height of a text line.
   *
   * @param text line to measure.
   * @return the height in pixels when the text is rendered using this measurer's font units.
   */
  public int measureHeight(String text);
}
