/*
 * Holds a meeting's title, venue, schedule, duration and two agenda lists, the main agenda and
 * extra items. getMergedAgenda combines both into one sorted list, hasDetailsOrExtras tells
 * whether anything is filled in, and requiresDownload scans both lists' sub-items for new or
 * updated files. The visibility flags and logicOnly are plain state set and read by callers.
 */
package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tortaro.anywherepad.meeting3.MeetingType2;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingDetails {
	
	private static final Logger LOG = LoggerFactory.getLogger(MeetingDetails.class);

	private String title;

	private String venue;

	private String schedule;

	private String duration;

	private List<AgendaItem> agenda = new ArrayList<>();
	
	private List<AgendaItem> extraAgenda = new ArrayList<>();
	
	/**
	 * Defaults to MEETING until setMeetingType is called.
	 */
	private MeetingType2 meetingType = MeetingType2.MEETING;
	
	private boolean titleVisible = true;
	private boolean agendaVisible = true;
	// Set once the changes were handed to the change prompt; from then on they only serve the logic.
	private boolean logicOnly;
	
	/**
	 * Extra agenda items alone do not count here.
	 */
	public boolean hasDetails() {
		return hasDetailsOrExtras(false);
	}
	
	/**
	 * Text fields count only when non-null and non-empty. Example: with every text field empty,
	 * the agenda empty and one extra item, this returns false for checkExtras false and true for
	 * checkExtras true.
	 */
	public boolean hasDetailsOrExtras(boolean checkExtras) {
		LOG.debug("Title: " + title);
		LOG.debug("Venue: " + venue);
		LOG.debug("Schedule: " + schedule);
		LOG.debug("Duration: " + duration);
		LOG.debug("Agenda: " + agenda);
		return StringUtils.isNotEmpty(title) ||
				StringUtils.isNotEmpty(venue) ||
				StringUtils.isNotEmpty(schedule) ||
				StringUtils.isNotEmpty(duration) ||
				hasAgenda() || (checkExtras && hasExtras());
	}
	
	/**
	 * True when an agenda item lists a file that was added or changed.
	 */
	public boolean requiresDownload() {
		return hasFileChange(agenda) || hasFileChange(extraAgenda);
	}

	/**
	 * Returns at the first sub-item marked NEW or UPDATED; other change types never trigger a
	 * download, and a null list counts as no change.
	 */
	private static boolean hasFileChange(List<AgendaItem> items) {
		if (items != null) {
			for (AgendaItem item : items) {
				for (FileChange file : item.getSubItems()) {
					if (file.getChangeType() == FileChangeType.NEW || file.getChangeType() == FileChangeType.UPDATED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isLogicOnly() {
		return logicOnly;
	}

	public void setLogicOnly(boolean logicOnly) {
		this.logicOnly = logicOnly;
	}

	private boolean hasAgenda() {
		return agenda != null && !agenda.isEmpty();
	}
	
	private boolean hasExtras() {
		return extraAgenda != null && !extraAgenda.isEmpty();
	}
	
	public MeetingType2 getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(MeetingType2 meetingType) {
		this.meetingType = meetingType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<AgendaItem> getAgenda() {
		return agenda;
	}

	public void setAgenda(List<AgendaItem> agenda) {
		this.agenda = agenda;
	}

	public List<AgendaItem> getExtraAgenda() {
		return extraAgenda;
	}

	public void setExtraAgenda(List<AgendaItem> agenda) {
		this.extraAgenda = agenda;
	}

	public boolean isTitleVisible() {
		return titleVisible;
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	public boolean isAgendaVisible() {
		return agendaVisible;
	}

	public void setAgendaVisible(boolean agendaVisible) {
		this.agendaVisible = agendaVisible;
	}

	/**
	 * Linear scan returning the first item whose id equals the given one, or null when none
	 * matches or the list is null.
	 */
	public static AgendaItem findAgendaItem(List<AgendaItem> agendas, String id) {
		if (agendas != null)
		for (AgendaItem i : agendas) {
			if (id.equals(i.getId())) {
				return i;
			}
		}
		return null;
	}
	
	/**
	 * Extra items are matched to agenda items by id, because AgendaItem.equals compares id only. A
	 * match is replaced in the result by a copy carrying its own sub-items plus the extra ones,
	 * re-sorted, so the stored agenda items stay as they are; an unmatched item is added as is.
	 */
	public List<AgendaItem> getMergedAgenda() {
		List<AgendaItem> result = new ArrayList<>();
		// Works on a copy, so replacing and sorting leave the stored agenda list alone.
		result.addAll(agenda);
		
		if (extraAgenda != null) {
			for (AgendaItem item : extraAgenda) {
				if (result.contains(item)) {
					int index = result.indexOf(item);
					AgendaItem stored = result.get(index);
					AgendaItem match = new AgendaItem(stored.getId(), stored.getOrder(), stored.getTitle(), stored.getLocation(), stored.getStatus());
					match.setChangeSeq(stored.getChangeSeq());
					match.setSubItems(new ArrayList<>(stored.getSubItems()));
					result.set(index, match);
					// Sub-items are appended without the duplicate check addSubItems makes, then
					// sorted by FileChange's own ordering.
					match.getSubItems().addAll(item.getSubItems());
					Collections.sort(match.getSubItems());
				}
				else {
					// Unmatched extra items go in as the same object.
					result.add(item);
				}
			}
		}
		// Sorts by compareOrder: with agenda orders "1" and "3" and an unmatched extra item of
		// order "2" appended last, the result becomes 1, 2, 3.
		Collections.sort(result);
		return result;
	}
}
