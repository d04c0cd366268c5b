/*
 * A strategy that turns one TimeInterval into a display string.
 */
package com.tortaro.anywherepad.schedule;

public interface TimeIntervalFormatter {

    String format(TimeInterval interval);
}
