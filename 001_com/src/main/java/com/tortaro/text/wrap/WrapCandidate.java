/*
 * Holds one set of wrapped lines and scores it so TextWrapper can compare break choices; the cost
 * is computed on first use and cached.
 */
package com.tortaro.text.wrap;

import java.util.List;

class WrapCandidate {

  final List<String> lines;

  final TextWrapper owner;

  private final StringMeasurer measurer;

  /**
   * -1 means not yet computed.
   */
  private int cost;

  WrapCandidate(TextWrapper owner, StringMeasurer measurer, List lines) {
    this.owner = owner;
    this.cost = -1;
    this.measurer = measurer;
    this.lines = lines;
  }

  private int cost() {
    if (cost < 0) {
      cost = computeCost();
    }
    return cost;
  }

  /**
   * Fewer than two lines cost 0. Otherwise widest minus narrowest plus maxWidth per line: widths
   * 90 and 60 with maxWidth 100 give 30 + 200 = 230, so each extra line weighs a full maxWidth.
   */
  private int computeCost() {
    if (this.lines.size() < 2) {
      return 0;
    }
    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    for (final String line : this.lines) {
      int length = measurer.measure(line);
      min = Math.min(min, length);
      max = Math.max(max, length);
    }
    return max - min + owner.getMaxWidth() * lines.size();
  }

  /**
   * True against null or a strictly higher cost; equal costs give false.
   */
  final boolean isBetterThan(WrapCandidate othAltLine) {
    return othAltLine == null || cost() < othAltLine.cost();
  }
}
