/*
 * Collects one batch of meetings returned for the resolution list, along with the server id, delta
 * id and record limit it came with. Meetings are appended through `addResolution`, and
 * `getResolutions` exposes the live list. `getEarliestCreationDt` sorts that list in place, so
 * callers see the new order afterwards.
 */
package com.tortaro.anywherepad.meeting2;

import com.tortaro.anywherepad.marker.Marker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A delta of the resolution list.
 */
public class ResolutionDelta implements Marker, Serializable {

  private static final long serialVersionUID = -3737563513091610568L;
  private List<Meeting> resolutions = new ArrayList<>();
  /**
   * Server and delta ids start empty rather than null, and `maxRecords` starts at 0.
   */
  private String serverId = "";
  private String deltaId = "";
  private long maxRecords = 0L;

  public List<Meeting> getResolutions() {
    return this.resolutions;
  }

  public String getServerId() {
    return this.serverId;
  }

  public void setServerId(final String serverId) {
    this.serverId = serverId;
  }

  public void addResolution(final Meeting resolution) {
    this.resolutions.add(resolution);
  }

  public String getDeltaId() {
    return this.deltaId;
  }

  public void setDeltaId(final String deltaId) {
    this.deltaId = deltaId;
  }

  public long getMaxRecords() {
    return this.maxRecords;
  }

  public void setMaxRecords(final long maxRecords) {
    this.maxRecords = maxRecords;
  }

  /**
   * Sorts the resolutions and returns the creation date of the first one, or
   * an empty string when there are none.
   */
  public String getEarliestCreationDt() {
    if ( (this.resolutions == null) || this.resolutions.isEmpty()) {
      return "";
    } else {
      // Sorting uses `Meeting`'s natural ordering and reorders the stored list itself, so the
      // reported creation date is that of whichever meeting sorts first under that ordering.
      Collections.sort(this.resolutions);
      return this.resolutions.get(0).getCreateDt();
    }
  }

  /**
   * Number of resolutions in this delta.
   */
  public int getRecordsReturned() {
    // Counts every meeting added, whatever `maxRecords` says.
    if (this.resolutions != null) {
      return this.resolutions.size();
    }
    return 0;
  }

  public boolean isEmpty() {
    return (this.resolutions == null) || this.resolutions.isEmpty();
  }
}
