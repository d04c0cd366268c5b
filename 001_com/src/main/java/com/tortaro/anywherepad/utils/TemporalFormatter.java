package com.tortaro.anywherepad.utils;

import java.time.Instant;
import java.time.temporal.Temporal;

/**
 * Common interface for specifying date formatters.
 */
@FunctionalInterface
public interface TemporalFormatter {
  default String format(long millis) {
    return this.format(DateTimeUtil.fromEpochMillis(millis));
  }

  default String format(Instant instant) {
    return this.format(DateTimeUtil.toLocalDateTime(instant));
  }

  /**
   * Format a temporal object as a string.
   *
   * @param temporal A temporal object.
   *
   * @return A formatted string.
   */
  String format(Temporal temporal);

}
