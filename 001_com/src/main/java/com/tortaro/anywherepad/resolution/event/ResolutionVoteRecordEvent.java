/*
 * Event payload describing a recorded vote on a resolution. User id, name, vote option and notes
 * are keyed values, while the formatted vote date and the voted-by user id and name are plain
 * fields. It can be built from loose values or copied out of a Voter2.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionVoteRecordEvent extends EventData {
	private static final long serialVersionUID = 9111943685280070449L;
	
	private String formattedVoteDt;
	private String votedByUserId;
	private String votedByName;

	/**
	 * Leaves the three plain fields null; callers set them if needed.
	 */
	public ResolutionVoteRecordEvent(String resolutionId, String userId, String name, VoteOption vote, String notes) {
		set("resolutionId", resolutionId);
		set("userId", userId);
		set("name", name);
		set("vote", vote);
		set("notes", notes);
	}

	/**
	 * Reads the vote as an enum through getVoteAsEnum; a null voter throws NullPointerException at
	 * the first getter call.
	 */
	public ResolutionVoteRecordEvent(String resolutionId, Voter2 voter) {
		set("resolutionId", resolutionId);
		set("userId", voter.getUserId());
		set("name", voter.getName());
		set("vote", voter.getVoteAsEnum());
		set("notes", voter.getNotes());
		// These values go through setters rather than the keyed store, so readers must use the
		// getters for them.
		setFormattedVoteDt(voter.getFormattedVoteDt());
		setVotedByUserId(voter.getVotedByUserId());
		setVotedByName(voter.getVotedByName());
	}

	public String getFormattedVoteDt() {
		return formattedVoteDt;
	}

	public void setFormattedVoteDt(String formattedVoteDt) {
		this.formattedVoteDt = formattedVoteDt;
	}

	public String getVotedByUserId() {
		return votedByUserId;
	}

	public void setVotedByUserId(String votedByUserId) {
		this.votedByUserId = votedByUserId;
	}

	public String getVotedByName() {
		return votedByName;
	}

	public void setVotedByName(String votedByName) {
		this.votedByName = votedByName;
	}	
}
