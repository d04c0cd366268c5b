/*
 * Pairs one meeting with one time interval, copying its title, online meeting id and all-day flag
 * at construction, so ordering and equality read only these fields and the range. Natural order is
 * ASCENDING. forInstant builds a zero-length probe with no meeting, used as a bound when cutting
 * sorted sets of occurrences.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.schedule.TimeInterval;

import java.time.Instant;
import java.util.Comparator;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Represents an occurrence of a meeting on a given time interval.
 *
 */
public class MeetingOccurrence implements Comparable {

  public static final Comparator<MeetingOccurrence> ASCENDING = new AscendingOccurrenceComparator();
  public static final Comparator<MeetingOccurrence> DESCENDING = new DescendingOccurrenceComparator();

  private final RemoteMeetingDetails meeting;
  final TimeInterval range;
  final boolean allDay;
  final String displayedTitle;
  final String onlineMeetingId;

  public MeetingOccurrence(RemoteMeetingDetails meeting, TimeInterval range) {
    this.range = Objects.requireNonNull(range);
    this.meeting = Objects.requireNonNull(meeting);
    this.displayedTitle = meeting.getDisplayedTitle();
    this.onlineMeetingId = meeting.getActualOnlineMeetingId();
    // The schedule's computeSpan result is stored as the all-day flag.
    this.allDay = meeting.getMeetingSchedule().computeSpan();
  }

  /**
   * Probe: all-day, with a null title and id. Under ASCENDING it therefore sorts before every
   * timed occurrence with the same start date, whatever its time, and its null title puts it
   * before occurrences with an equal date and local start.
   */
  private MeetingOccurrence(TimeInterval range) {
    this.range = Objects.requireNonNull(range);
    this.meeting = null;
    this.displayedTitle = null;
    this.onlineMeetingId = null;
    this.allDay = true;
  }

  public static MeetingOccurrence forInstant(Instant instant) {
    return new MeetingOccurrence(new TimeInterval(instant, instant));
  }

  public RemoteMeetingDetails getMeeting() {
    return meeting;
  }

  public TimeInterval getRange() {
    return range;
  }

  /**
   * Compares start dates only; times and meetings are ignored.
   */
  public boolean isSameDayAs(MeetingOccurrence mo) {
    return range.getStartDate().equals(mo.range.getStartDate());
  }

  public int compareWith(MeetingOccurrence other) {
    return ASCENDING.compare(this, other);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses.
    result = prime * result + (allDay ? 1231 : 1237);
    result = prime * result + ((onlineMeetingId == null) ? 0 : onlineMeetingId.hashCode());
    result = prime * result + ((displayedTitle == null) ? 0 : displayedTitle.hashCode());
    result = prime * result + range.getStartDate().hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    MeetingOccurrence other = (MeetingOccurrence) obj;
    // Equality uses online id, title, all-day flag and start date, matching hashCode, so two
    // occurrences of one meeting on the same date are equal whatever their times.
    return new EqualsBuilder()
            .append(onlineMeetingId, other.onlineMeetingId)
            .append(displayedTitle, other.displayedTitle)
            .append(allDay, other.allDay)
            .append(range.getStartDate(), other.range.getStartDate())
            .isEquals();
  }


  @Override
  public int compareTo(Object obj) {
    return compareWith((MeetingOccurrence) obj);
  }
}
