/*
 * Orders occurrences by start date, then all-day before timed ones (the all-day arguments are
 * swapped), then by local start, title and online meeting id, with nulls first; both arguments are
 * cast, so other types throw ClassCastException.
 */
package com.tortaro.anywherepad.meeting3;

import java.util.Comparator;

import org.apache.commons.lang3.builder.CompareToBuilder;

class AscendingOccurrenceComparator implements Comparator {
  public int compareSessions(MeetingOccurrence h1, MeetingOccurrence h2) {
    return new CompareToBuilder()
            .append(h1.range.getStartDate(), h2.range.getStartDate())
            .append(h2.allDay, h1.allDay)
            .append(h1.range.getStartLocal(), h2.range.getStartLocal())
            .append(h1.displayedTitle, h2.displayedTitle)
            .append(h1.onlineMeetingId, h2.onlineMeetingId)
            .toComparison();
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareSessions((MeetingOccurrence) o1, (MeetingOccurrence) o2);
  }
}
