package com.tortaro.richtext;

/**
 * A displayable string paired with the key it was resolved from, if any.
 */
public interface Label {

  String getText();

  String getKey();

}
