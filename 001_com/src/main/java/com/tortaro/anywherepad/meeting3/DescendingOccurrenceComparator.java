/*
 * Orders occurrences by start date and then by local start, latest first. All-day occurrences
 * still come before timed ones, and ties are broken by ascending title and online meeting id, so
 * this is not the exact reverse of the ascending order.
 */
package com.tortaro.anywherepad.meeting3;

import java.util.Comparator;

import org.apache.commons.lang3.builder.CompareToBuilder;

class DescendingOccurrenceComparator implements Comparator {
  public int compareSessions(MeetingOccurrence h1, MeetingOccurrence h2) {
    return new CompareToBuilder()
            .append(h2.range.getStartDate(), h1.range.getStartDate())
            .append(h2.allDay, h1.allDay)
            .append(h2.range.getStartLocal(), h1.range.getStartLocal())
            .append(h1.displayedTitle, h2.displayedTitle)
            .append(h1.onlineMeetingId, h2.onlineMeetingId)
            .toComparison();
  }
  @Override
  public int compare(Object o1, Object o2) {
    return compareSessions((MeetingOccurrence) o1, (MeetingOccurrence) o2);
  }
}
