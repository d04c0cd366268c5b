package com.tortaro.survey.form;

/**
 * Components which implement this adapt to the width available to them.
 */
@FunctionalInterface
public interface WidthAdjustable {

  /**
   * This notifies the change in size of the container, forcing the
   * contents to be recalculated.
   * 
   * @param widthHint This represents how wide the widget is allowed to be in pixels.
   */
  void setAvailableWidth(int widthHint);
}
