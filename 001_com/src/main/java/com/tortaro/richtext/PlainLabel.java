/*
 * Label2 that pairs a fixed key with a fixed text. Both are required to be non-null and are
 * returned unchanged.
 */
package com.tortaro.richtext;

import java.util.Objects;

public class PlainLabel implements Label2 {

  private final String key;
  private final String text;

  public PlainLabel(String key, String text) {
    this.key = Objects.requireNonNull(key);
    this.text = Objects.requireNonNull(text);
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public String getKey() {
    return key;
  }

}
