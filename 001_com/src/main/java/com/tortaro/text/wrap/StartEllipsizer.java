package com.tortaro.text.wrap;

import java.util.Collections;
import java.util.List;

public class StartEllipsizer extends AbstractEllipsizer {

  StartEllipsizer(MeasurerFactory measurerFactory, int maxWidth, int maxLines) {
    super(measurerFactory, maxWidth, maxLines);
  }

  @Override
  boolean isOverflowing(int size, int i) {
    // Only the last maxLines - 1 lines are kept; earlier ones are gathered for ellipsizing.
    return i > size - getMaxLines();
  }

  @Override
  String ellipsize(StringMeasurer measurer, List<String> lines) {
    final String line = lines.get(lines.size() - 1);
    final String ellipsis = "...";
    final int maxLength = line.length();

    // Counts the trailing chars that fit after the ellipsis. The substring below keeps that many:
    // a count of 4 on a 10-char line keeps the last 4.
    final int indexFirstVisible = ThresholdSearch.searchBoundary(
      index -> measureEllipsized(measurer, line, maxLength - index, maxLength),
        getMaxWidth(), 0, maxLength);

    // StartEllipsizer way, find the position where string trimmed of the start letters not the end letters
    return ellipsis + line.substring(maxLength - indexFirstVisible);
  }

  @Override
  String ellipsize(StringMeasurer measurer, String line) {
    return ellipsize(measurer, Collections.singletonList(line));
  }
}
