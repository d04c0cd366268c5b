/*
 * Event payload for a vote on a resolution. Voter id, vote, notes and two long timestamps go into
 * the keyed values, while voteDt and votedBy are plain fields set afterwards.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ResolutionVoteEvent extends EventData {
	private static final long serialVersionUID = 5808617288236034794L;
	
	/**
	 * Not set by the constructor; both stay null until their setters run.
	 */
	private String voteDt;
	private String votedBy;

	public ResolutionVoteEvent(String resolutionId, String userId, String vote, String notes, long voterLastModDt, long resLastModDt) {
		set("resolutionId", resolutionId);
		set("userId", userId);
		set("vote", vote);
		set("notes", notes);
		set("voterLastModDt", voterLastModDt);
		set("resLastModDt", resLastModDt);
	}

	public String getVoteDt() {
		return voteDt;
	}

	public void setVoteDt(String voteDt) {
		this.voteDt = voteDt;
	}

	public String getVotedBy() {
		return votedBy;
	}

	public void setVotedBy(String votedBy) {
		this.votedBy = votedBy;
	}
}
