/*
 * Extends the resolution vote form with a CastVoteRequest; the coded and labeled subclasses add a
 * code or a label beside it.
 */
package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;

import java.util.Objects;

/**
 * Vote form that carries a {@link CastVoteRequest}.
 */
public class ResolutionTargetData extends ResolutionBaseData {

	/**
	 * The vote request of this form.
	 */
	private final CastVoteRequest target;

	public ResolutionTargetData(String resolutionId, Voter2 record, VoteOption context, String title,
			CastVoteRequest target) {
		super(resolutionId, record, context, title);
		// A null target fails here with NullPointerException, so getTarget never returns null; the
		// base fields get no such check.
		this.target = Objects.requireNonNull(target);
	}

	public CastVoteRequest getTarget() {
		return target;
	}
}
