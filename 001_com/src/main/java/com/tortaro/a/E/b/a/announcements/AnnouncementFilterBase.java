/*
 * Binds SortableItem to FilterMode as its value type and adds no members.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.meetingcalendar.SortableItem;

public class AnnouncementFilterBase extends SortableItem<FilterMode> {

}
