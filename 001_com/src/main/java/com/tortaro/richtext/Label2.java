package com.tortaro.richtext;

/**
 * A displayable string paired with the key it was resolved from, if any.
 */
public interface Label2 {

  String getText();

  String getKey();

  /** The text as shown to the user; by default the formatted text. */
  default String getDisplayText() {
    return getText();
  }
}
