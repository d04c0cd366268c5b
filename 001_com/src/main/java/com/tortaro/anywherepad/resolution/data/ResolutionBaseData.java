package com.tortaro.anywherepad.resolution.data;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.azelf.event.data.EventData;

/**
 * Base class for all resolution voting based {@link EventData}. Provides the information needed to identify a resolution and also the
 * {@link Voter2} record of the current user.
 */
public abstract class ResolutionBaseData extends EventData {

	/**
	 * The resolution being voted on.
	 */
	private final String resolutionId;

	/**
	 * The record of the current user in this resolution.
	 */
	private final Voter2 record;
	
	/**
	 * The voting option context of this form.
	 */
	private final VoteOption context;
	
	/**
	 * the title of the current resolution being voted.
	 */
	private final String title;

	/**
	 * Package-private, so only form classes in this package can extend it. No argument is checked
	 * for null, so every getter may return null.
	 */
	ResolutionBaseData(String resolutionId, Voter2 record, VoteOption context, String title) {
		this.resolutionId = resolutionId;
		this.record = record;
		this.context = context;
		this.title = title;
	}

	public String getResolutionId() {
		return resolutionId;
	}

	public Voter2 getRecord() {
		return record;
	}

	public VoteOption getContext() {
		return context;
	}

	public String getTitle() {
		return title;
	}
}
