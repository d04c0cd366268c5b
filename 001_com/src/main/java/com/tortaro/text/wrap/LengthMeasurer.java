package com.tortaro.text.wrap;

/**
 * Measures width of strings based on the length only.
 */
public class LengthMeasurer implements StringMeasurer {

  @Override
  public int measure(String text) {
    // Width is the UTF-16 char count, so a surrogate pair counts as two.
    return text.length();
  }

  @Override
  public void close() {}
}
