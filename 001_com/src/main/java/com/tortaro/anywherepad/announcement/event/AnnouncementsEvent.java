/*
 * Wraps a batch of announcements as event data under the key "announcements", which
 * AnnouncementSyncHandler reads back.
 */
package com.tortaro.anywherepad.announcement.event;

import com.tortaro.anywherepad.announcement.model.Announcements;
import com.tortaro.azelf.event.data.EventData;

public class AnnouncementsEvent extends EventData {
  
  private static final long serialVersionUID = -6820713623937190122L;

  public AnnouncementsEvent(Announcements announcements) {
    set("announcements", announcements);
  }
}
