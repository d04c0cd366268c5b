/*
 * Wraps an Announcements list as event data under the key "announcements" so it can pass through
 * the event system.
 */
package com.tortaro.anywherepad.announcement.view.data;

import com.tortaro.anywherepad.announcement.model.Announcements;
import com.tortaro.azelf.event.data.EventData;

public class AnnouncementsEvent extends EventData {
    private static final long serialVersionUID = 943479309546574493L;

    public AnnouncementsEvent(Announcements announcementsList) {
        set("announcements", announcementsList);
    }
}
