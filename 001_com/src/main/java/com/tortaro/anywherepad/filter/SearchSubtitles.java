package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting3.MeetingSchedule;
import com.tortaro.anywherepad.meeting3.ScheduleFormatterType;
import com.tortaro.anywherepad.resolution.ResolutionStatus;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.search.core.SectionedText;
import com.tortaro.ui.theme.binding.StringSupplier;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

/**
 * The subtitle line of a search result: a meeting's schedule, or the status of a review room or a
 * resolution with its date. A status code "C" is closed, for review rooms as for resolutions.
 */
public final class SearchSubtitles {

	private static final String CLOSED = ResolutionStatus.CLOSED.getCode();

	private SearchSubtitles() {
	}

	/** A meeting's schedule as one text, as the pre-meeting lists show it. */
	public static String formatPremeeting(MeetingSchedule schedule) {
		return ScheduleFormatterType.PREMEETING_FORMATTER.formatAsBlock(schedule);
	}

	/** A review room: closed, due on its due date, or with no due date. */
	public static StringSupplier subtitleForStatus(String status, ZonedDateTime dueDate) {
		if (CLOSED.equals(status)) {
			return UiText.SEARCH_REVIEW_ROOM_SUBTITLE_CLOSED;
		}
		if (dueDate == null) {
			return UiText.SEARCH_REVIEW_ROOM_SUBTITLE_NO_DUE_DATE;
		}
		return () -> UiText.SEARCH_REVIEW_ROOM_SUBTITLE_DUE.formatMessage(PredefinedDateFormat.GENERAL_DATE.format(dueDate));
	}

	/** The status text followed by the decision number, whose matched sections are kept. */
	public static SectionedText subtitleForStatus(String statusText, SectionedText decisionNo) {
		if (decisionNo == null) {
			return new SectionedText(statusText);
		}
		return decisionNo.copy().prepend(statusText);
	}

	/**
	 * A closed resolution shows its decision and decision date, then its decision number; an open
	 * one its due date, or that it has no deadline.
	 */
	public static SectionedText subtitleForResolution(String status, ZonedDateTime dueDate, String decision,
			SectionedText decisionNo, LocalDateTime decisionDate) {
		if (CLOSED.equals(status)) {
			String date = decisionDate == null ? "" : PredefinedDateFormat.GENERAL_DATE.format(decisionDate);
			String text = UiText.SEARCH_RESOLUTION_SUBTITLE_CLOSED.formatMessage(decision == null ? "" : decision, date);
			return subtitleForStatus(text + " ", decisionNo).trim();
		}
		if (dueDate == null) {
			return new SectionedText(UiText.SEARCH_RESOLUTION_SUBTITLE_NO_DEADLINE.getText());
		}
		return new SectionedText(UiText.SEARCH_RESOLUTION_SUBTITLE_OPEN.formatMessage(PredefinedDateFormat.GENERAL_DATE.format(dueDate)));
	}
}
