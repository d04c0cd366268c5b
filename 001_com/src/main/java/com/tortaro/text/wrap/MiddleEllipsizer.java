/*
 * Keeps the head and tail lines of the text and joins the hidden middle into one line made of a
 * head part, "...", and a tail part.
 */
package com.tortaro.text.wrap;

import java.util.Arrays;
import java.util.List;

public class MiddleEllipsizer extends AbstractEllipsizer {

  MiddleEllipsizer(MeasurerFactory measurerFactory, int maxWidth, int maxLines) {
    super(measurerFactory, maxWidth, maxLines);
  }

  @Override
  boolean isOverflowing(int size, int i) {
    // Keeps the first maxLines/2 units and those after tailStart. With maxLines 4 and 10 units,
    // headLines is 2 and tailStart 8, so 0, 1 and 9 are kept and 2..8 become one line, four lines
    // in total.
    int headLines = getMaxLines() / 2;
    final int tailStart = size - getMaxLines() + headLines;
    return i < headLines || i > tailStart;
  }

  @Override
  String ellipsize(StringMeasurer measurer, List<String> lines) {
    final String first = lines.get(0);
    final String last = lines.get(lines.size() - 1);
    final int maxLength = last.length();
    // Searches the total count of kept characters, from 0 to both lines' lengths; the head gets
    // the larger half. For bound 5, 3 characters of first and the last 2 of last are kept.
    final int newLength = ThresholdSearch.searchBoundary(
        bound -> {
          final int halfBound = bound / 2;
          final int firstSlice = bound - halfBound;
          final int lastSlice = maxLength - halfBound;
          return measureSplit(measurer, first, firstSlice, last, lastSlice);
        },
      getMaxWidth(), 0, first.length() + maxLength);
    final int halfMax = newLength / 2;
    return joinWithEllipsis(first, newLength - halfMax, last, maxLength - halfMax);
  }

  private int measureSplit(final StringMeasurer measurer, final String str, int headLength,
      final String last, int tailBegin) {
    final String msg = joinWithEllipsis(str, headLength, last, tailBegin);
    return measurer.measure(msg);
  }

  /**
   * Clamps both ends, so a head longer than str or a negative tail start takes the whole string.
   */
  private String joinWithEllipsis(final String str, final int headLength, final String last,
      final int tailBegin) {
    return str.substring(0, Math.min(headLength, str.length()))
        + "..."
        + last.substring(Math.max(0, tailBegin));
  }

  /**
   * Splits a single line at its middle, e.g. "abcdefgh" into "abcd" and "efgh", so the two-line
   * routine trims its centre.
   */
  @Override
  String ellipsize(StringMeasurer measurer, String str) {
    final int mid = str.length() / 2;
    final List<String> multiline = Arrays.asList(str.substring(0, mid), str.substring(mid));
    return ellipsize(measurer, multiline);
  }
}
