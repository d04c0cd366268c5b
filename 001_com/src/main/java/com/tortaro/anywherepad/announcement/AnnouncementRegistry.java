/*
 * Process-wide static store of announcements keyed by id, with session values alongside it: user,
 * meeting, refresh-required, pending and read-only. load replaces the map, the query methods read
 * it, and markRead and markAllRead change the held announcement objects in place. Every member is
 * static, so all callers share one state.
 */
package com.tortaro.anywherepad.announcement;

import com.tortaro.anywherepad.announcement.model.Announcement;
import com.tortaro.anywherepad.announcement.model.Announcements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class AnnouncementRegistry
{
	private static final Map<String, Announcement> announcements
		= new LinkedHashMap<>();
	private static String userId;
	private static String meetingId;
	private static boolean refreshRequired;
	private static boolean pending;
	private static boolean readOnly;
	
	public static List<Announcement> filterByCompany(final String companyId)
	{
		if ( companyId == null )
		{
			// A null company id returns every announcement. Both branches return a copy, so
			// callers can change the list without touching the registry.
			return new CopyOnWriteArrayList<>(announcements.values());
		}
		Predicate<? super Announcement> filter = announcement -> {
			String itemCompanyId = announcement.getCompanyId();
			// Blank company ids count as shared: for company A, items with A, a blank id or null
			// are kept, and items with B are dropped.
			return StringUtils.isBlank(itemCompanyId) || StringUtils.equals(companyId, itemCompanyId);
		};
		List<Announcement> list = announcements.values().stream()
								.filter(filter)
								.collect(Collectors.toList());
		return new CopyOnWriteArrayList<>(list);
	}
	
	public static Announcement findById(String announcementId)
	{
		return announcements.get(announcementId);
	}

	public static boolean containsId(String announcementId)
	{
		return announcements.containsKey(announcementId);
	}

	public static int countUnread(String companyId)
	{
		List<Announcement> list = filterByCompany(companyId);
		int count = 0;
		for (Announcement announcement : list)
		{
			// Counts new or updated items among those visible to the company; the read flag is not
			// consulted.
			if ( announcement.isNew() || announcement.isUpdated() )
			{
				++count;
			}
		}
		return count;
	}

	public static void load(Announcements anns)
	{
		announcements.clear();
		List<Announcement> list = anns.getAnnouncements();
		// Walks the list backwards, so the map iterates in reverse list order. For a duplicate id,
		// the map keeps the slot of the last list element but the object of the first.
		for (int idx = list.size() - 1; idx >= 0; --idx)
		{
			Announcement announcement = list.get(idx);
			announcements.put(announcement.getId(), announcement);
		}
	}

	public static void markRead(String announcementId, boolean flag)
	{
		Announcement announcement = announcements.get(announcementId);
		// Unknown ids are ignored.
		if ( announcement != null )
		{
			announcement.setRead(flag);
		}
	}
	
	public static void markAllRead()
	{
		announcements.values().stream().forEach(a -> a.setRead(true));
	}
	
	public static void setUserId(String userId_)
	{
		userId = userId_;
	}
	
	public static String getUserId()
	{
		return userId;
	}

	public static void clear()
	{
		// Empties only the map; the user, meeting and flag values are kept.
		announcements.clear();
	}

	public static void setMeetingId(String meetingId_)
	{
		meetingId = meetingId_;
	}

	public static String getMeetingId()
	{
		return meetingId;
	}

	public static void setRefreshRequired(boolean required)
	{
		refreshRequired = required;
	}
	
	public static boolean isRefreshRequired()
	{
		return refreshRequired;
	}

	public static void resetPending()
	{
		pending = false;
	}

	public static boolean consumePending()
	{
		// Test-and-clear: returns true once after setPending(true), then false until pending is
		// set again.
		if ( pending )
		{
			resetPending();
			return true;
		}
		return false;
	}
	
	public static void setPending(boolean flag)
	{
		pending = flag;
	}

	public static boolean isReadOnly()
    {
        return readOnly;
    }
	
	public static void setReadOnly(boolean ro)
	{
	    readOnly = ro;
	}
}
