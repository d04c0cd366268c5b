/*
 * Supplies four meeting comparators. One sorts ascending by local schedule, and three sort
 * descending by schedule, creation time and publish date. All four break ties by title in
 * ascending order. A static map keyed by SearchSortOrder names lets getComparator choose one by
 * sort order.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SortedSearchCategory<T extends SearchCategory> extends SelectableCategory<T> {

    /**
     * Earliest schedule comes first, and meetings at the same time are ordered alphabetically by
     * title.
     */
    public static final Comparator<RemoteMeetingDetails> ASC_COMPARATOR = (RemoteMeetingDetails t1, RemoteMeetingDetails t2) -> {
        int result = t1.getLocalTimezoneSchedule().compareTo(t2.getLocalTimezoneSchedule());
        if (result == 0) {
            result = t1.getTitle().compareTo(t2.getTitle());
        }
        return result;
    };

    // descending comparators still break ties by ascending title
    public static final Comparator<RemoteMeetingDetails> DESC_COMPARATOR = (RemoteMeetingDetails t1, RemoteMeetingDetails t2) -> {
        int result = t1.getLocalTimezoneSchedule().compareTo(t2.getLocalTimezoneSchedule());
        if (result == 0) {
            return t1.getTitle().compareTo(t2.getTitle());
        }
        // Negating the comparison reverses it. When t1 is earlier, compareTo is negative and the
        // result becomes positive, so t1 is placed after t2.
        return -1 * result;
    };

    public static final Comparator<RemoteMeetingDetails> DESC_CREATE_COMPARATOR = (RemoteMeetingDetails t1, RemoteMeetingDetails t2) -> {
        // The raw creation values are wrapped in Date objects and compared. The later creation
        // time sorts first, and equal times fall through to the title.
        Date createDt1 = new Date(t1.getCreateDt());
        Date createDt2 = new Date(t2.getCreateDt());
        int result = createDt1.compareTo(createDt2);
        if (result == 0) {
            return t1.getTitle().compareTo(t2.getTitle());
        }
        return -1 * result;
    };

    public static final Comparator<RemoteMeetingDetails> DESC_PUBLISH_COMPARATOR = (RemoteMeetingDetails t1, RemoteMeetingDetails t2) -> {
        int result = t1.getLocalTimezonePublishDate().compareTo(t2.getLocalTimezonePublishDate());
        if (result == 0) {
            return t1.getTitle().compareTo(t2.getTitle());
        }
        return -1 * result;
    };

    /**
     * Keyed by enum name and filled once by the static block below.
     */
    static final Map<String, Comparator<RemoteMeetingDetails>> COMPARATORS = new HashMap<>();

    static {
        COMPARATORS.put(SearchSortOrder.ASC.name(), ASC_COMPARATOR);
        COMPARATORS.put(SearchSortOrder.DESC.name(), DESC_COMPARATOR);
        COMPARATORS.put(SearchSortOrder.DESC_CREATE_DT.name(), DESC_CREATE_COMPARATOR);
        COMPARATORS.put(SearchSortOrder.DESC_PUBLISH_DT.name(), DESC_PUBLISH_COMPARATOR);
    }

    public Comparator<RemoteMeetingDetails> getComparator(SearchSortOrder sortOrder) {
        // A null sortOrder throws on name(). All four SearchSortOrder constants have an entry, so
        // any non-null order finds a comparator.
        return COMPARATORS.get(sortOrder.name());
    }
}
