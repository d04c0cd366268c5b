package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import com.tortaro.anywherepad.marker.Marker;

/**
 * Represents the data container of meeting list.
 */
public class MeetingList implements Marker {
	/** Id sent from the server. */
	private String serverId = StringUtils.EMPTY;
	/** Delta id of the meeting list. */
	private String deltaId = StringUtils.EMPTY;
	/** Max number of meetings to be retrieved. */
	private int maxRecords;
	/** Number of meetings returned by server. */
	private int recordsReturned;
	/** Flag if deltaId is to be saved. */
	private boolean saveDeltaId = true;
	/** List of meetings. */
	private ArrayList<RemoteMeetingDetails> meetings = new ArrayList<RemoteMeetingDetails>();
	/** List of draft review room items. */
	private List<RemoteMeetingDetails> draftRooms = new ArrayList<RemoteMeetingDetails>();
	/** List of for review review room items. */
	private List<RemoteMeetingDetails> forReviewRooms = new ArrayList<RemoteMeetingDetails>();
	/** List of closed review room items. */
	private List<RemoteMeetingDetails> closedRooms = new ArrayList<RemoteMeetingDetails>();

    /** online meeting id mapping. */
    private Map<String, String> onlineMeetingIds = new HashMap<String, String>();

	/**
	 * Returns the live list, not a copy; it also holds every item added through the room methods.
	 */
	public ArrayList<RemoteMeetingDetails> getMeetings() {
		return meetings;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void addMeeting(RemoteMeetingDetails item) {
		this.meetings.add(item);
	}

	/**
	 * Room items go into both their status list and meetings, so getMeetings covers all rooms and
	 * each room list is a subset of it.
	 */
	public void addDraftsRoom(RemoteMeetingDetails item) {
		this.draftRooms.add(item);
		this.meetings.add(item);
	}

	public void addForReviewRoom(RemoteMeetingDetails item) {
		this.forReviewRooms.add(item);
		this.meetings.add(item);
	}

	public void addClosedRoom(RemoteMeetingDetails item) {
		this.closedRooms.add(item);
		this.meetings.add(item);
	}

	public String getDeltaId() {
		return deltaId;
	}

	public void setDeltaId(String deltaId) {
		this.deltaId = deltaId;
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public boolean isSaveDeltaId() {
		return saveDeltaId;
	}

	public void setSaveDeltaId(boolean saveDeltaId) {
		this.saveDeltaId = saveDeltaId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		MeetingList object = (MeetingList) obj;
		// Only serverId, deltaId and meetings count for equality; room lists, record counts, flags
		// and the id mapping are ignored.
		return new EqualsBuilder().append(serverId, object.serverId).append(deltaId, object.deltaId).append(meetings, object.meetings).isEquals();
	}

	public void setRecordsReturned(int recordsReturned) {
		this.recordsReturned = recordsReturned;
	}

	public int getRecordsReturned() {
		return recordsReturned;
	}

	/**
	 * MeetingListParser calls this once per remote_meeting or reviewroom element, so after parsing
	 * it holds the element count.
	 */
	public void incrementRecordsReturned() {
		this.recordsReturned++;
	}

	public List<RemoteMeetingDetails> getDraftRooms() {
		return draftRooms;
	}

	public List<RemoteMeetingDetails> getForReviewRooms() {
		return forReviewRooms;
	}

	public List<RemoteMeetingDetails> getClosedRooms() {
		return closedRooms;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, keeping equal lists at equal hash codes.
		return new HashCodeBuilder(17, 37).append(serverId).append(deltaId).append(meetings).toHashCode();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MeetingList [meetings=");
		builder.append(meetings);
		builder.append("]");
		return builder.toString();
	}

    /**
     * online meeting id mapping getter
     * @return return online meeting id mapping
     */
    public Map<String, String> getOnlineMeetingIds() {
        return onlineMeetingIds;
    }

    /**
     * online meeting id mapping setter
     * @param onlineMeetingIds meetings online id and meeting id mapping
     */
    public void setOnlineMeetingIds(Map<String, String> onlineMeetingIds) {
        // Keeps the given map itself, so later changes to it show here.
        this.onlineMeetingIds = onlineMeetingIds;
    }


	/**
	 * Check if the meeting list is empty.
	 * meetings, draftRooms, forReviewRooms and closedRooms lists should all be empty.
	 *
	 * @return true if the 4 lists are all empty
	 */
	public boolean isEmpty() {
		// All four lists are checked, since the getters expose the room lists and they can be
		// changed apart from meetings.
		boolean allListEmpty = this.meetings.isEmpty() && this.draftRooms.isEmpty() &&
				this.forReviewRooms.isEmpty() && this.closedRooms.isEmpty();
		return allListEmpty;
	}
}
