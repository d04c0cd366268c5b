package com.tortaro.meetings;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;

import java.util.Collection;

/**
 * It has a single abstract method, so a lambda can serve as a filter.
 */
@FunctionalInterface
public interface MeetingFilter {
	/**
	 * Returns the {@code Meetings} from the provided {@link Collection}
	 * that pass this filter.
	 * 
	 * @param meetings Collection of {@code Meetings}
	 * @return Collection of filtered {@code Meetings}
	 */
	Collection<RemoteMeetingDetails> filter(Collection<RemoteMeetingDetails> meetings);
}
