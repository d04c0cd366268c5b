/*
 * Event data for a vote outcome. The resolution, vote option and notes go into the keyed store.
 * The voter, the callback and the confirmed flag are kept in final fields read through getters.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.event.data.EventData;

public class VoteCallbackEvent extends EventData {

	private static final long serialVersionUID = 2732341357070274998L;

	/**
	 * Because the field is transient, the Runnable is left out when the event is serialized and
	 * reads as null in a deserialized copy.
	 */
	private final transient Runnable callback;

	private final boolean confirmed;

	private final Voter2 voter;

	public VoteCallbackEvent(final Meeting resolution, final Voter2 voter, final VoteOption vote, final String notes, final Runnable callback, final boolean confirm) {
		set("resolution", resolution);
		set("vote", vote);
		set("notes", notes);
		this.voter = voter;
		this.callback = callback;
		this.confirmed = confirm;
	}

	public Runnable getCallback() {
		return callback;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Voter2 getVoter() {
		return voter;
	}

}
