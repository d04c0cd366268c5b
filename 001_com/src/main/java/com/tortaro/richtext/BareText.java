/*
 * Wraps a fixed string as a Label2 with no message key, so getKey is null and getText returns the
 * string unchanged.
 */
package com.tortaro.richtext;

import java.util.Objects;

/** Returns the specified text without any translation. */
public class BareText implements Label2 {

  /**
   * Shared instance whose text is empty.
   */
  public static final BareText EMPTY = new BareText("");

  private final String text;

  public BareText(String text) {
    this.text = Objects.requireNonNull(text);
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public String getKey() {
    return null;
  }

}
