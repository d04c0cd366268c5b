/*
 * Packs the inputs of an announcements refresh into event data under the keys the sync handler
 * reads. Each constructor sets "initialLoad", so that key is never missing.
 */
package com.tortaro.anywherepad.announcement.event2;

import com.tortaro.azelf.event.data.EventData;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnnouncementRefreshEvent extends EventData implements Serializable {
    private static final long serialVersionUID = -6500755332753983004L;

    public AnnouncementRefreshEvent(boolean initialLoad) {
	set("initialLoad", initialLoad);
    }

    public AnnouncementRefreshEvent(AtomicBoolean backgroundBoolean) {
	set("backgroundBoolean", backgroundBoolean);
	set("initialLoad", false);
    }

    /**
     * The meeting id is stored under the "announcementId" key, which is where the sync handler
     * looks for it.
     */
    public AnnouncementRefreshEvent(String meetingId) {
	set("announcementId", meetingId);
	set("initialLoad", false);
    }
}
