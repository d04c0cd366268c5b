/*
 * Measures text where chosen characters have fixed widths and all other text uses the SWT font
 * width from the superclass.
 */
package com.tortaro.text.wrap;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Font;

/**
 * Measures text using custom character widths that may be different from the SWT font's actual width.
 */
public class CharWidthMeasurer extends SwtTextMeasurer {

  private final Character[] keys;
  private final Map<Character, Integer> charWidths;

  public CharWidthMeasurer(Font font, Map<Character, Integer> charWidths) {
    super(font);
    this.charWidths = charWidths;
    keys = charWidths.keySet().toArray(new Character[0]);
  }

  @Override
  public int measure(String text) {
    return measureRecursive(text, 0);
  }

  /**
   * Splits on each key in turn, measures the pieces with the remaining keys, then adds the key's
   * fixed width once per occurrence; text past the last key goes to the font. With keys {'a'→5},
   * "xax" measures as font("x") + font("x") + 5.
   */
  private int measureRecursive(String text, int keyIndex) {
    if (keyIndex >= keys.length) {
      return super.measure(text);
    }
    int length = 0;
    final Character key = keys[keyIndex];
    final String[] segments = text.split(Pattern.quote(key.toString()));
    for (final String segment : segments) {
      length += measureRecursive(segment, keyIndex + 1);
    }
    return length + charWidths.get(key) * StringUtils.countMatches(text, key.toString());
  }
}
