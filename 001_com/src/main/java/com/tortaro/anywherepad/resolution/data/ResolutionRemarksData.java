package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;

/**
 * Vote form that carries a remark for the selected voting option.
 */
public class ResolutionRemarksData extends ResolutionBaseData {

	/**
	 * The remarks of the voter.
	 */
	private final String remarks;

	/**
	 * Defaults the remarks to an empty string rather than null.
	 */
	public ResolutionRemarksData(String resolutionId, Voter2 record, VoteOption context, String title) {
		this(resolutionId, record, context, title, "");
	}
	
	/**
	 * Remarks are stored as given, so null is accepted here.
	 */
	public ResolutionRemarksData(String resolutionId, Voter2 record, VoteOption context, String title, String remarks) {
		super(resolutionId, record, context, title);
		this.remarks = remarks;
	}

	public String getRemarks() {
		return remarks;
	}
}
