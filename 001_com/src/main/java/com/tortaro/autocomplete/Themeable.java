package com.tortaro.autocomplete;

import org.eclipse.swt.graphics.Color;

/**
 * Describes widgets whose colors can be set and reset.
 */
public interface Themeable {

  /**
   * @param foreground the color to apply for all foreground (text) for this
   *          element. Can be null to use an intrinsic default.
   * @param background the color to apply for all background for this element.
   */
  void setColors(Color foreground, Color background);

  /**
   * Resets the colors of the widget to its defaults.
   */
  void resetColors();

}
