/*
 * Orders surveys by due date and falls back to publish date when due dates tie. Each date becomes
 * its UTC epoch-second count as text, or null, and the inherited compareStrings compares those
 * with the ascending flag.
 */
package com.tortaro.survey.filter;

import com.tortaro.survey.model.Survey;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.meetingcalendar.SurveyCategory;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class SurveyDateComparator extends SortableItem<SurveyCategory> {

	static int compareByDueDate(Survey first, Survey second, boolean ascending) {
		final int result = compareDueTimes(first.getDueDateZoned(), second.getDueDateZoned(), ascending);
		return result == 0 ? compareDueTimes(first.getPublishDateZoned(), second.getPublishDateZoned(), ascending) : result;
	}

	private static int compareDueTimes(final LocalDateTime dt1, final LocalDateTime dt2, final boolean ascending) {
		return compareStrings(dt1 == null ? null : String.valueOf(dt1.toEpochSecond(ZoneOffset.UTC)),
				dt2 == null ? null : String.valueOf(dt2.toEpochSecond(ZoneOffset.UTC)), true, ascending);
	}

}
