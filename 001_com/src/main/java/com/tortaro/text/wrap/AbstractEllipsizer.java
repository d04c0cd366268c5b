/*
 * Shortens text to a line budget by replacing hidden content with "...". wrap splits the text into
 * width-limited units, lets the subclass's isOverflowing pick which indices are kept verbatim,
 * gathers each run of the other units and hands it to the subclass's ellipsize, which reduces the
 * run to one line. A one-line budget takes a separate path through ellipsizeSingle. Each helper
 * that measures creates its own measurer from createMeasurer and closes it in a finally block.
 */
package com.tortaro.text.wrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractEllipsizer extends TextWrapper2 {

  AbstractEllipsizer(MeasurerFactory measurerFactory, int maxWidth, int maxLines) {
    super(measurerFactory, maxWidth, maxLines);
  }

  @Override
  public String wrap(String text) {
    // With one line allowed, the whole text collapses to one ellipsized line instead of going
    // through the unit loop.
    if (getMaxLines() == 1) {
      return ellipsizeSingle(text);
    }
    List<String> words = splitUnits(text);
    final StringBuilder sb = new StringBuilder();
    // Starts false so the first appended piece gets no leading newline; appendSeparator sets it on
    // that first call and emits '\n' on later calls.
    final AtomicBoolean first = new AtomicBoolean(false);
    final int size = words.size();
    final List<String> shouldEllipse = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      String word = words.get(i);
      // A true result keeps the unit as is; false collects it. For EndEllipsizer with maxLines 3
      // and five units, indices 0 and 1 are kept and 2..4 form one run, giving three output lines.
      if (!isOverflowing(size, i)) {
        shouldEllipse.add(word);
        continue;
      }

      // A pending run is flushed before a kept unit so output order follows input order.
      flushLines(shouldEllipse, sb, first);
      appendSeparator(first, sb);
      sb.append(word);
    }
    // Flushes a run that reaches the end of the text.
    flushLines(shouldEllipse, sb, first);
    return sb.toString();
  }

  private String ellipsizeSingle(String text) {
    StringMeasurer measurer = createMeasurer();
    try {
      String str = text;
      // Text that fits and has one line is returned untouched; if it fits but has several lines,
      // only the first line goes on to be ellipsized, so the ellipsis marks the dropped lines.
      if (measurer.measure(text) <= getMaxWidth()) {
        List<String> lines = LineUtil.splitLines(text);
        if (lines.size() <= 1) {
          return str;
        }
        // only the first of several lines can be shown.
        str = lines.get(0);
      } else if (measurer.measure("...") >= getMaxWidth()) {
        // Though discouraged, may be that ellipsis is longer than max width?
        return "...";
      }
      // In the too-wide branch str may still hold line breaks; they become spaces so the result
      // stays on one line.
      return ellipsize(measurer, LineUtil.normalizeNewlines(str).replace('\n', ' '));
    } finally {
      measurer.close();
    }
  }

  abstract String ellipsize(StringMeasurer measurer, String str);

  private void appendSeparator(final AtomicBoolean first, final StringBuilder sb) {
    if (first.get()) {
      sb.append('\n');
    } else {
      first.set(true);
    }
  }

  abstract boolean isOverflowing(int size, int i);

  private void flushLines(final List<String> shouldEllipse, final StringBuilder sb, final AtomicBoolean first) {
    if (!shouldEllipse.isEmpty()) {
      appendSeparator(first, sb);
      sb.append(ellipsizeLines(shouldEllipse));
      shouldEllipse.clear();
    }
  }

  /**
   * A run of one unit comes back unchanged with no ellipsis; for longer runs an empty string is
   * returned when "..." alone is wider than maxWidth.
   */
  private String ellipsizeLines(final List<String> shouldEllipse) {
    if (shouldEllipse.isEmpty()) {
      return "";
    } else if (shouldEllipse.size() == 1) {
      return shouldEllipse.get(0);
    } else {
      final StringMeasurer measurer = createMeasurer();
      try {
        if (measurer.measure("...") > getMaxWidth()) {
          return "";
        }
        return ellipsize(measurer, shouldEllipse);
      } finally {
        measurer.close();
      }
    }
  }

  abstract String ellipsize(StringMeasurer measurer, List<String> shouldEllipse);

  /**
   * Measures "..." plus the slice [startIndex, endIndex), with both ends clamped to the string, so
   * a start of -3 acts as 0. Subclasses use it as the width of a kept slice plus the ellipsis,
   * whichever side they put it on.
   */
  int measureEllipsized(final StringMeasurer measurer, String str, int startIndex, int endIndex) {
    return measurer.measure("..." +
        str.substring(Math.max(0, startIndex), Math.min(str.length(), endIndex)));
  }

  /**
   * Null or empty text yields one empty unit, so wrap returns "" rather than nothing. When even
   * the first character is wider than maxWidth, the text becomes single characters; otherwise each
   * line is cut into chunks by WrappedLineIterator at maxWidth.
   */
  private List<String> splitUnits(String text) {
    if (StringUtils.isEmpty(text)) {
      return Collections.singletonList("");
    }
    final StringMeasurer measurer = createMeasurer();
    try {
      if (getMaxWidth() < measurer.measure(text.substring(0, 1))) {
        return Arrays.asList(text.split(""));
      }
      List<String> tokens = new ArrayList<>();
      for (String line : LineUtil.splitLines(text)) {
        tokens.addAll(tokenize(line, measurer));
      }
      return tokens;
    } finally {
      measurer.close();
    }
  }

  /**
   * String.split drops trailing empty strings, so trailing blank lines of the wrapped result are
   * not returned.
   */
  public String[] wrapToArray(final String text) {
    return wrap(text).split("\n");
  }

  @Override
  public List<String> wrapToLines(final String text) {
    // With no line limit nothing is ellipsized and the raw units are returned.
    if (getMaxLines() == Integer.MAX_VALUE) {
      return splitUnits(text);
    }
    return Arrays.asList(wrapToArray(text));
  }

  private List<String> tokenize(String text, StringMeasurer measurer) {
    if (StringUtils.isEmpty(text)) {
      return Collections.singletonList(text);
    }
    List<String> result = new ArrayList<>();
    WrappedLineIterator wrapper = new WrappedLineIterator(text, measurer, getMaxWidth());
    while (wrapper.hasNext()) {
      result.add(wrapper.next());
    }
    return result;
  }
}
