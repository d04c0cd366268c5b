/*
 * Enumerates seven announcement action kinds. listActions returns the shared immutable empty list
 * for every constant, so callers must not add to the result.
 */
package com.tortaro.anywherepad.announcement;

import com.tortaro.anywherepad.announcement.model.Announcement;
import com.tortaro.anywherepad.announcement.model.AnnouncementFile;

import java.util.Collections;
import java.util.List;

public enum AnnouncementAction
{
    VIEW,
    DELETE,
    RESTART,
    REFRESH,
    ANNOUNCEMENT_VIEW,
    VIEW_DOWNLOAD_LATER,
    VIEW_ANNOUNCEMENT_DASHBOARD;

    public List<AnnouncementFile> listActions(Announcement announcement)
    { 
        return Collections.EMPTY_LIST;
    }
}
