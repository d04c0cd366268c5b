/*
 * Inclusive start and end indices. The constructor requires start <= end, but shift, remap and
 * SectionedText's direct field writes later adjust them in place.
 */
package com.tortaro.search.core;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/** An inclusive index range in a {@link SectionedText}. */
public class TextSection {

  /**
   * Package-private; SectionedText clamps them directly.
   */
  int start;
  int end;

  public TextSection(int start, int end) {
    if (start > end) {
      throw new IllegalArgumentException("indices must be in the correct order");
    }
    this.start = start;
    this.end = end;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  protected void shift(int offset) {
    this.start += offset;
    this.end += offset;
  }

  /**
   * Fits the range around a replaced span from..to that now holds newLength characters, returning
   * false when the range lay wholly inside the span. Example: (3,6) with span 2..4 replaced by one
   * character has its start moved past the span to 5. Then ends beyond the span shift by 1 - 3,
   * giving (3,4).
   */
  protected boolean remap(int from, int to, int newLength) {
    int newStart = start;
    int newEnd = end;
    if (start >= from && start <= to) {
      newStart = to + 1;
    }
    if (end >= from && end <= to) {
      newEnd = from - 1;
    }
    if (newStart > newEnd) {
      return false;
    }
    int diff = newLength - (to - from + 1);
    if (newStart > to) {
      this.start = newStart + diff;
    } else {
      this.start = newStart;
    }
    if (newEnd > to) {
      this.end = newEnd + diff;
    } else {
      this.end = newEnd;
    }
    return true;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("start", start)
        .add("end", end)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hash(start, end);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof TextSection)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    TextSection other = (TextSection) obj;
    return start == other.start && end == other.end;
  }

}
