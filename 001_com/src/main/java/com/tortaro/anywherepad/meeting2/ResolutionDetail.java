/*
 * Holds one resolution's details as plain serializable state, with the open and close date strings
 * turned into numeric times through TimestampParser on each call. Voting eligibility combines the
 * decision code with a lazily built set of voter names. canVote is true only when the decision is
 * "Y" and the given id is not yet among those names.
 */
package com.tortaro.anywherepad.meeting2;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

public class ResolutionDetail implements Serializable {
	
	private static final long serialVersionUID = -4691932045947074642L;
	
	private String resolutionNo;
	private String title;
	private int sequence;
	private String openDate;
	private String closeDate;
	private String remark;
	private String decision;
	private List<Voter> voters;
	private HashSet<String> voterIds;

	public String getResolutionNo() {
		return this.resolutionNo;
	}
	
	public void setResolutionNo(final String resolutionNo) {
		this.resolutionNo = resolutionNo;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(final String title) {
		this.title = title;
	}
	
	public int getSequence() {
		return this.sequence;
	}
	
	public void setSequence(final int sequence) {
		this.sequence = sequence;
	}
	
	public String getOpenDate() {
		return this.openDate;
	}
	
	public long getOpenTime() {
		// Parsed again on every call; nothing is cached.
		return TimestampParser.parseTimestamp(getOpenDate());
	}

	public void setOpenDate(final String openDate) {
		this.openDate = openDate;
	}

	public String getCloseDate() {
		return this.closeDate;
	}
	
	public long getCloseTime() {
		return TimestampParser.parseTimestamp(getCloseDate());
	}

	public void setCloseDate(final String closeDate) {
		this.closeDate = closeDate;
	}

	public String getRemark() {
		return this.remark;
	}
	
	public void setRemark(final String remark) {
		this.remark = remark;
	}

	public List<Voter> getVoters() {
		return this.voters;
	}
	
	public void setVoters(final List<Voter> voters) {
		this.voters = voters;
	}
	
	public boolean isApproved() {
		// The constant-first equals makes a null decision read as not approved rather than
		// throwing.
		return "Y".equals(getDecision()); //$NON-NLS-1$
	}
	
	/**
	 * Builds the set once from the current voter list and then returns the cached set, so later
	 * changes to the voters list are not seen. Calling setVoterIds(null) forces a rebuild on the
	 * next call, and a null voter list on that first build throws NullPointerException.
	 */
	public HashSet<String> getVoterIds() {
		// create voter id set for easy reference
		if( this.voterIds == null ) {
			this.voterIds = new HashSet<String>();
			for (Voter voter : getVoters()) {
				// Entries are voter names, so ids passed to canVote must be names to match.
				this.voterIds.add(voter.getName());
			}
		}
		return this.voterIds;
	}
	
	public void setVoterIds(final HashSet<String> voterIds) {
		this.voterIds = voterIds;
	}

	/**
	 * Example: with decision "Y" and voters named A and B, canVote("C") is true and canVote("A")
	 * is false. With any other decision the answer is false for everyone.
	 */
	public boolean canVote(final String voterId) {
		return isApproved() 
			&& !getVoterIds().contains(voterId);
	}

	public String getDecision() {
		return this.decision;
	}

	public void setDecision(final String decision) {
		this.decision = decision;
	}
}
