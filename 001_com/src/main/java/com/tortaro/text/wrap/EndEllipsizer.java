/*
 * Keeps the leading lines and cuts the text at its end, appending "..." to as much of the first
 * hidden line as fits.
 */
package com.tortaro.text.wrap;

import java.util.Collections;
import java.util.List;

/**
 * Wrapper that ellipsizes text at its end.
 */
class EndEllipsizer extends AbstractEllipsizer {

  EndEllipsizer(MeasurerFactory measurerFactory, int maxWidth, int maxLines) {
    super(measurerFactory, maxWidth, maxLines);
  }

  /**
   * Keeps the first maxLines − 1 units verbatim, e.g. indices 0 and 1 for maxLines 3; the rest
   * form one run.
   */
  @Override
  boolean isOverflowing(int size, int index) {
    return index + 1 < getMaxLines();
  }

  @Override
  String ellipsize(StringMeasurer measurer, List<String> lines) {
    final String line = lines.get(0);
    final String ellipsis = "...";
    // Prefix length found by ThresholdSearch against maxWidth over 0..line length; if the whole
    // line plus ellipsis fits, the full line is kept. Only the run's first line is used.
    int bestSplitIndex = ThresholdSearch.searchBoundary(
      endIndex -> measureEllipsized(measurer, line, 0, endIndex),
      getMaxWidth(), 0, line.length());
    StringBuilder sb = new StringBuilder().append(line.substring(0, bestSplitIndex)).append(ellipsis);
    return sb.toString();
  }

  @Override
  String ellipsize(StringMeasurer measurer, String line) {
    return ellipsize(measurer, Collections.singletonList(line));
  }
}
