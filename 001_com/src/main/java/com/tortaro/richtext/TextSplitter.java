/*
 * Breaks a string into an ordered list of parts, separating image placeholder tokens from the text
 * around them.
 */
package com.tortaro.richtext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSplitter {

  private static final Pattern IMAGE_PATTERN = Pattern.compile("\\{\\{image[\\d+]+\\}\\}");

  private TextSplitter() {}

  public static List<TextPart> split(String text) {
    Objects.requireNonNull(text, "Text must not be null.");
    if (text.isEmpty()) {
      return Collections.emptyList();
    }
    List<TextPart> result = new ArrayList<>();
    Matcher matcher = IMAGE_PATTERN.matcher(text);
    int start = 0;
    // Text between tokens is trimmed and dropped when only whitespace is left. For example, "Hi
    // {{image1}} there" gives "Hi", the token, then "there".
    while (matcher.find()) {
      if (matcher.start() > start) {
        addTrimmed(result, text.substring(start, matcher.start()));
      }
      result.add(new TextPart(true, matcher.group()));
      start = matcher.end();
    }
    if (start < text.length()) {
      addTrimmed(result, text.substring(start));
    }
    // When nothing was added, as for an all-whitespace input, the whole original string comes back
    // as one untrimmed text part.
    if (result.isEmpty()) {
      result.add(new TextPart(false, text));
    }
    return result;
  }

  private static void addTrimmed(List<TextPart> list, String text) {
    String trimmed = text.trim();
    if (!trimmed.isEmpty()) {
      list.add(new TextPart(false, trimmed));
    }
  }

}
