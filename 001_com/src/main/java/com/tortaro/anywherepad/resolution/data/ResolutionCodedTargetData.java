package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;

/**
 * Vote form that carries the code of the chosen voting option along with its {@link CastVoteRequest}.
 */
public class ResolutionCodedTargetData extends ResolutionTargetData {

	/**
	 * The code of the voting option.
	 */
	private final String code;
	
	/**
	 * target comes before code, the reverse of ResolutionLabeledTargetData; code is not checked
	 * for null.
	 */
	public ResolutionCodedTargetData(String resolutionId, Voter2 record, VoteOption context, String resolutionTitle,
			CastVoteRequest target, String code) {
		super(resolutionId, record, context, resolutionTitle, target);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
