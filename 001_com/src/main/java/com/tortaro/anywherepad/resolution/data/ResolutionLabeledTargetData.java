package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;

/**
 * Vote form that carries the label of the chosen voting option along with its {@link CastVoteRequest}.
 */
public class ResolutionLabeledTargetData extends ResolutionTargetData {

	/**
	 * The label of the voting option.
	 */
	private final String label;

	/**
	 * label comes before target here, the reverse of ResolutionCodedTargetData; target must be
	 * non-null, label may be null.
	 */
	public ResolutionLabeledTargetData(String resolutionId, Voter2 record, VoteOption context, String resolutionTitle,
			String label, CastVoteRequest target) {
		super(resolutionId, record, context, resolutionTitle, target);
		this.label = label;
	}

	public String getLabel() {
		 return label;
	}
}
