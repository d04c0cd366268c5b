/*
 * Holds a batch of announcements together with the server's lastSyncDt. AnnouncementSyncHandler
 * applies each entry and, after a successful commit, stores lastSyncDt as the user's new sync
 * date. AnnouncementLoadHandler builds an instance from database rows.
 */
package com.tortaro.anywherepad.announcement.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "announcements", strict = false)
public class Announcements implements Serializable {

  private static final long serialVersionUID = 7214300829658419790L;
  
  /**
   * It must parse as a long, because the sync handler passes it to Long.parseLong after
   * committing.
   */
  @Attribute(name = "lastSyncDt", required = false)
  private String lastSyncDt; // parsed as a long
  
  
  /**
   * With inline set, each announcement element sits directly under the root, with no wrapping list
   * element.
   */
  @ElementList(name = "announcement", required = false, inline = true)
  private List<Announcement> announcements;
  
  public String getLastSyncDt() {
    return lastSyncDt;
  }

  public void setLastSyncDt(String lastSyncDt) {
    this.lastSyncDt = lastSyncDt;
  }

  /**
   * Never returns null. The list is live, so addAnnouncement and callers share it.
   */
  public List<Announcement> getAnnouncements() {
    if (announcements == null) {
      announcements = new ArrayList<Announcement>();
    }
    return announcements;
  }

  public void setAnnouncements(List<Announcement> announcements) {
    this.announcements = announcements;
  }

  public void addAnnouncement(Announcement announcement) {
    getAnnouncements().add(announcement);
  }
  
  
}
