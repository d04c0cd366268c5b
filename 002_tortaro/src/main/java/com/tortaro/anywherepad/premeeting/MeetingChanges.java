/*
 * Holds what changed in a meeting: the title, venue, schedule and duration as strings, plus a list
 * of agenda changes, each with its own list of file changes. New agendas and files are flagged as
 * new. isEmpty reports whether anything at all was recorded.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MeetingChanges {

	private String title;
	private String venue;
	private String schedule;
	private String duration;

	/**
	 * Starts as an empty list. isEmpty calls size() on it, so setAgendaChanges must not be given
	 * null.
	 */
	private List<AgendaChanges> agendaChanges = new ArrayList<MeetingChanges.AgendaChanges>();
	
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

	/**
	 * The formatted schedule string is stored as schedule.
	 */
	public void setSchedule(String formattedSchedule) {
		this.schedule = formattedSchedule;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<AgendaChanges> getAgendaChanges() {
		return agendaChanges;
	}

	public void setAgendaChanges(List<AgendaChanges> agendaChanges) {
		this.agendaChanges = agendaChanges;
	}
	
	/**
	 * One changed agenda item. The display number is fixed at construction and has no setter, and
	 * the file list starts empty.
	 */
	public static class AgendaChanges {
		private String agendaName;
		private boolean isNew;
		private List<FileChanges> files = new ArrayList<MeetingChanges.FileChanges>();
		private String displayNo;
		
		public AgendaChanges(String displayNo, String agendaName, boolean isNew) {
			this.displayNo = displayNo;
			this.agendaName = agendaName;
			this.isNew = isNew;
		}
		
		public String getDisplayNo() {
			return displayNo;
		}

		public String getAgendaName() {
			return agendaName;
		}

		public void setAgendaName(String agendaName) {
			this.agendaName = agendaName;
		}

		public boolean isNew() {
			return isNew;
		}

		public void setNew(boolean isNew) {
			this.isNew = isNew;
		}

		public List<FileChanges> getFiles() {
			return files;
		}

		public void setFiles(List<FileChanges> files) {
			this.files = files;
		}
	}

	/**
	 * One changed file under an agenda. It has no setters, so both values are fixed at
	 * construction.
	 */
	public static class FileChanges {
		private String fileName;
		private boolean isNew;
		
		public FileChanges(String fileName, boolean isNew) {
			this.fileName = fileName;
			this.isNew = isNew;
		}

		public String getFileName() {
			return fileName;
		}

		public boolean isNew() {
			return isNew;
		}
	}

	/**
	 * StringUtils.isEmpty treats null and "" alike. The method returns true only when all four
	 * strings are null or empty and there are no agenda changes. For example, a null title, an
	 * empty venue and one agenda entry give false.
	 */
	public boolean isEmpty() {
		if(StringUtils.isEmpty(getTitle()) &&
			StringUtils.isEmpty(getVenue()) &&
			StringUtils.isEmpty(getSchedule()) &&
			StringUtils.isEmpty(getDuration()) &&
			agendaChanges.size() == 0) {
			return true;
		}
		return false;
	}
}
