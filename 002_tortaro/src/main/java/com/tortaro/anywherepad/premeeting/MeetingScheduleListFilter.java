/*
 * Holds the filter values and the sort choice for the meeting schedule list, and maps a sort field
 * plus order to one of six static comparators over RemoteMeetingDetails. getSorting builds a text
 * key from the two enums and looks it up in sortMap, which the static block fills after the
 * comparators exist. The three filter strings are only stored and returned here.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.Comparator;
import java.util.HashMap;

/**
 * This class contains filter field for meeting schedule data.
 */
public class MeetingScheduleListFilter {

	public enum SORT_FIELD {
		SCHEDULE_DT, TITLE, VENUE
	}

	public enum SORT_ORDER {
		ASC, DESC
	}
	
	private String tabFilter;
	
	private String meetingTypeFilter;
	
	private String companyFilter;
	
	private SORT_FIELD sortField;
	
	private SORT_ORDER sortOrder;
	
	/**
	 * Keys have the form FIELD_ORDER built from the enum names, for example TITLE_DESC; the static
	 * block and getSorting must build them the same way.
	 */
	public static HashMap<String, Comparator<RemoteMeetingDetails>> sortMap;
	
	/**
	 * Leaves sort field and order null, so getSorting finds no comparator until both setters are
	 * called.
	 */
	public MeetingScheduleListFilter() {
		
	}
	
	public MeetingScheduleListFilter(SORT_FIELD aSortField, SORT_ORDER aSortOrder) {
		this.sortField = aSortField;
		this.sortOrder = aSortOrder;
	}

	public String getTabFilter() {
		return tabFilter;
	}
	
	public void setTabFilter(String tabFilter) {
		this.tabFilter = tabFilter;
	}
	
	public String getMeetingTypeFilter(){
		return this.meetingTypeFilter;
	}
	
	public void setMeetingTypeFilter(final String meetingTypeFilter){
		this.meetingTypeFilter = meetingTypeFilter;
	}
	
	public String getCompanyFilter(){
		return this.companyFilter;
	}
	
	public void setCompanyFilter(final String companyFilter){
		this.companyFilter = companyFilter;
	}
	
	public SORT_ORDER getSortOrder() {
		return sortOrder;
	}
	
	public void setSortOrder(SORT_ORDER sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public SORT_FIELD getSortField() {
		return sortField;
	}
	
	public void setSortField(SORT_FIELD sortField) {
		this.sortField = sortField;
	}
	
	/**
	 * Enum values concatenate as their names: VENUE with ASC gives VENUE_ASC and so
	 * COMPARATOR_VENUE_ASC. A null field or order yields a key such as null_ASC, which is absent,
	 * so null is returned.
	 */
	public Comparator<RemoteMeetingDetails> getSorting() {
		return sortMap.get(getSortField() + "_" + getSortOrder());
	}
	
	public static final Comparator<RemoteMeetingDetails> 
		COMPARATOR_LOCAL_TZ_SCHED_ASC = 
		new Comparator<RemoteMeetingDetails>() {
		public int compare(RemoteMeetingDetails first, RemoteMeetingDetails second) {
			// Orders by the local-timezone schedule; the title and venue comparators fall back to
			// this one on ties.
			return first.getLocalTimezoneSchedule().compareTo(second.getLocalTimezoneSchedule());
		}
	};
	
	public static final Comparator<RemoteMeetingDetails> 
		COMPARATOR_LOCAL_TZ_SCHED_DESC = 
		new Comparator<RemoteMeetingDetails>() {
		public int compare(RemoteMeetingDetails first, RemoteMeetingDetails second) {
			// Negating the ascending result reverses the order.
			return -1 * first.getLocalTimezoneSchedule().compareTo(second.getLocalTimezoneSchedule());
		}
	};
	
	public static final Comparator<RemoteMeetingDetails> 
		COMPARATOR_TITLE_ASC = 
		new Comparator<RemoteMeetingDetails>() {
		public int compare(RemoteMeetingDetails first, RemoteMeetingDetails second) {
			// Titles are compared case-insensitively by upper-casing both; equal titles are
			// ordered by schedule ascending.
			int comp = first.getTitle().toUpperCase().compareTo(second.getTitle().toUpperCase());
			if (comp == 0) 
				return COMPARATOR_LOCAL_TZ_SCHED_ASC.compare(first, second);
			else
				return comp;
		}
	};
	
	public static final Comparator<RemoteMeetingDetails> 
		COMPARATOR_TITLE_DESC = 
		new Comparator<RemoteMeetingDetails>() {
		public int compare(RemoteMeetingDetails first, RemoteMeetingDetails second) {
			// Only the title comparison is reversed; ties still fall back to the ascending
			// schedule order, not a descending one.
			int comp = -1 * first.getTitle().toUpperCase().compareTo(second.getTitle().toUpperCase());
			if (comp == 0) 
				return COMPARATOR_LOCAL_TZ_SCHED_ASC.compare(first, second);
			else
				return comp;
		}
	};
	
	public static final Comparator<RemoteMeetingDetails> 
		COMPARATOR_VENUE_ASC = 
		new Comparator<RemoteMeetingDetails>() {
		public int compare(RemoteMeetingDetails first, RemoteMeetingDetails second) {
			// Venues follow the same case-insensitive rule with an ascending-schedule tie-break,
			// in both directions.
			int comp = first.getVenue().toUpperCase().compareTo(second.getVenue().toUpperCase());
			if (comp == 0) 
				return COMPARATOR_LOCAL_TZ_SCHED_ASC.compare(first, second);
			else
				return comp;
		}
	};
	
	public static final Comparator<RemoteMeetingDetails> 
		COMPARATOR_VENUE_DESC = 
		new Comparator<RemoteMeetingDetails>() {
		public int compare(RemoteMeetingDetails first, RemoteMeetingDetails second) {
			int comp = -1 * first.getVenue().toUpperCase().compareTo(second.getVenue().toUpperCase());
			if (comp == 0) 
				return COMPARATOR_LOCAL_TZ_SCHED_ASC.compare(first, second);
			else
				return comp;
		}
	};
	
	// Must follow the comparator declarations so they are initialised first.
	static {
		// One entry for each of the three fields in each of the two orders, six in all.
		sortMap = new HashMap<String, Comparator<RemoteMeetingDetails>>();
		sortMap.put(SORT_FIELD.SCHEDULE_DT + "_" + SORT_ORDER.ASC, COMPARATOR_LOCAL_TZ_SCHED_ASC);
		sortMap.put(SORT_FIELD.SCHEDULE_DT + "_" + SORT_ORDER.DESC, COMPARATOR_LOCAL_TZ_SCHED_DESC);
		sortMap.put(SORT_FIELD.TITLE + "_" + SORT_ORDER.ASC, COMPARATOR_TITLE_ASC);
		sortMap.put(SORT_FIELD.TITLE + "_" + SORT_ORDER.DESC, COMPARATOR_TITLE_DESC);
		sortMap.put(SORT_FIELD.VENUE + "_" + SORT_ORDER.ASC, COMPARATOR_VENUE_ASC);
		sortMap.put(SORT_FIELD.VENUE + "_" + SORT_ORDER.DESC, COMPARATOR_VENUE_DESC);
	}
}
