/*
 * Loads every meeting from the server and sorts the list newest schedule first. It also supplies
 * the schedule comparators that MeetingSearchSource uses. The sort key is the schedule time, with
 * a title tie-break.
 */
package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.search.core.LazyCollection;

import java.util.Collection;
import java.util.Comparator;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.lang3.StringUtils;

public class MeetingSortComparator
	extends LazyCollection<RemoteMeetingDetails>
{
	
	private final Comparator<RemoteMeetingDetails> comparator = defaultComparator();
	
	protected Comparator<RemoteMeetingDetails> defaultComparator() {
		return comparatorFor(false);
	}
	
	public static Comparator<RemoteMeetingDetails> comparatorFor(boolean reverse) {
		
		// Latest schedule first; meetings without a schedule go last.
		Comparator<RemoteMeetingDetails> comparator = (meetingA, meetingB) -> {
			// Empty schedules map to Long.MIN_VALUE so they sort last, and reversing puts them
			// first. Example: A at 100, B at 200 and C unscheduled give B, A, C, or C, A, B when
			// reversed.
			long meetingATimeStamp = (StringUtils.isEmpty(meetingA.getSchedule()) ? Long.MIN_VALUE : meetingA.getScheduleAsLong());
			long meetingBTimeStamp = (StringUtils.isEmpty(meetingB.getSchedule()) ? Long.MIN_VALUE : meetingB.getScheduleAsLong());
			return Long.compare(meetingBTimeStamp, meetingATimeStamp);
		};
		
		if (reverse) {
			comparator = comparator.reversed();
		}

		// The title tie-break is chained after any reversal, so meetings with equal schedules
		// always sort by title A to Z, ignoring case.
		comparator = ComparatorUtils.chainedComparator(
				comparator, 
				(Comparator<RemoteMeetingDetails>) (meetingA, meetingB) ->
					meetingA.getDisplayedTitle().compareToIgnoreCase(meetingB.getDisplayedTitle()));
		return comparator;
	}
	
	@Override
	protected Collection<RemoteMeetingDetails> load() {
		MeetingList meetings = ServerDataUtils.getAllMeetings();
		meetings.getMeetings().sort(this.comparator);
		return meetings.getMeetings();
	}
	
}
