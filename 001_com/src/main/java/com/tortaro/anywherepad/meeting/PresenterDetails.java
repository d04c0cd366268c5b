/*
 * Holds one agenda presenter's user id, display name and sequence. The fields are filled either
 * from a presenter table row or through setters by the digester's property rules. Instances sort
 * by sequence through compareTo, and toString returns the display name.
 */
package com.tortaro.anywherepad.meeting;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPresenter;
import com.tortaro.anywherepad.marker.Marker;

public class PresenterDetails implements Marker, Comparable {
  private String presenterUserId;
  private String presenterDisplay = "";
  private String seq;

  public PresenterDetails(MeetingSchedAgendaPresenter agendaPresenter) {
    this.setPresenterUserId(agendaPresenter.getStringValue("USER_ID"));
    this.setPresenterDisplay(agendaPresenter.getStringValue("PRESENTER_DISPLAY"));
    this.setSeq(agendaPresenter.getStringValue("SEQ"));
  }

  public PresenterDetails() {}

  public void setPresenterUserId(String presenterUserId) {
    this.presenterUserId = presenterUserId;
  }

  public void setPresenterDisplay(String presenterDisplay) {
    this.presenterDisplay = presenterDisplay;
  }

  public void setSeq(String seq) {
    this.seq = seq;
  }

  public String getPresenterUserId() {
    return presenterUserId;
  }

  public String getPresenterDisplay() {
    return presenterDisplay;
  }

  public String getSeq() {
    return seq;
  }

  /**
   * A non-null object sorts after null. If either sequence is null or empty, both are compared as
   * strings with null treated as empty, so "" comes before "3". Otherwise both are parsed as
   * integers, so "10" follows "9", and a non-numeric value throws NumberFormatException.
   */
  public int compareBySeq(PresenterDetails other) {
    if (other == null) {
      return 1;
    }
    String pseq = getSeq();
    String ptseq = other.getSeq();
    if (StringUtils.isEmpty(pseq) || StringUtils.isEmpty(ptseq)) {
      return StringUtils.defaultString(pseq).compareTo(StringUtils.defaultString(ptseq));
    }
    return Integer.valueOf(pseq).compareTo(Integer.valueOf(ptseq));
  }

  @Override
  public String toString() {
    return getPresenterDisplay();
  }

  @Override
  public int compareTo(Object other) {
    return compareBySeq((PresenterDetails) other);
  }
}
