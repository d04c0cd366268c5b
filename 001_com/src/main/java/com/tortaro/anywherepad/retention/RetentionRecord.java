/*
 * Carries one meeting or resolution through retention purging: its id, policy code, end date text,
 * organiser flag and the document ids to act on.
 */
package com.tortaro.anywherepad.retention;

import java.util.ArrayList;
import java.util.List;

/**
 * Data class for holding relevant data for retention purging.
 * 
 */
public class RetentionRecord {

	private String meetingId;
	private String retentionPolicy;
	/**
	 * Holds the raw column text for meetings and epoch milliseconds as text for resolutions.
	 */
	private String retentionEndDate;
	private boolean organiser;
	/**
	 * Starts empty, so a record whose ids were never set returns an empty list rather than null.
	 */
	private List<String> documentIds = new ArrayList<>();

	public RetentionRecord() {

	}

	public RetentionRecord(String meetingId, String retentionPolicy, String retentionEndDate, boolean organiser) {
		this.meetingId = meetingId;
		this.retentionPolicy = retentionPolicy;
		this.retentionEndDate = retentionEndDate;
		this.organiser = organiser;
	}

	public String getRetentionPolicy() {
		return retentionPolicy;
	}

	public void setRetentionPolicy(String retentionPolicy) {
		this.retentionPolicy = retentionPolicy;
	}

	public String getRetentionEndDate() {
		return retentionEndDate;
	}

	public void setRetentionEndDate(String retentionEndDate) {
		this.retentionEndDate = retentionEndDate;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public boolean isOrganiser() {
		return organiser;
	}

	public void setOrganiser(boolean organiser) {
		this.organiser = organiser;
	}

	public List<String> getDocumentIds() {
		return documentIds;
	}

	/**
	 * Stores the given list itself, without copying it. A null argument replaces the empty
	 * default.
	 */
	public void setDocumentIds(List<String> documentIds) {
		this.documentIds = documentIds;
	}
}
