/*
 * Chooses a fetcher from the user's stored meeting delta ID. A non-empty ID continues by delta; a
 * null or empty one starts a date-paged fetch with no DATETIME parameter.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.utils.DeltaIdType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingFetcherFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(MeetingFetcherFactory.class);
	
	public AbstractMeetingsProvider createFetcher(User user) {
		
		String deltaId = DeltaIdType.MEETING.getDeltaId(user);		
		if (StringUtils.isNotEmpty(deltaId)) {
			logger.trace("Returned: " + DeltaMeetingsFetcher.class);
			return new DeltaMeetingsFetcher(deltaId);
		}
		
		logger.trace("Returned: " + DateMeetingsFetcher.class);
		return new DateMeetingsFetcher();
	}
}
