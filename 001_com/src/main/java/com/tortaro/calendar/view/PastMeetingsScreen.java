/*
 * Previous-meetings tab of the meeting schedule. The constructor collects the source's past
 * sessions that pass the filter, ordered by MeetingOccurrence.DESCENDING, hands them to
 * addRowsToGroup under MeetingTimeframe.PAST and renders pages from lastIndex. Rows are added with
 * a divider before each new day, up to maxRows per call, and isVisible lets a recurring meeting
 * through only on its earliest scheduled interval.
 */
package com.tortaro.calendar.view;

import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.SearchCriteria;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.time.LocalDate;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;

public class PastMeetingsScreen extends MeetingSection {

	protected Map<MeetingTimeframe, List<MeetingOccurrence>> meetingsByDay = new HashMap<>();
	protected List<MeetingTimeframe> dayHeaders = new ArrayList<>();
	protected List<MeetingTimeframe> dayList = new ArrayList<>();

	public PastMeetingsScreen(FigureCanvas parent, MeetingStore all, MeetingStore filteredList, SearchCriteria model,
			int lastIndex) {
		super(parent, all, filteredList, model);
		installPaintListener();
		// installPaintListener runs before renderPages, so allRows and the day groups are filled
		// when rows are rendered.
		renderPages(this, dayList, dayHeaders, filteredRows, meetingsByDay, lastIndex);
	}

	@Override
	protected void installPaintListener() {
		super.installPaintListener();

		// The TreeSet keeps sessions that the DESCENDING comparator finds equal only once.
		NavigableSet<MeetingOccurrence> sortedSessions = new TreeSet<>(MeetingOccurrence.DESCENDING);
		NavigableSet<MeetingOccurrence> pastSessions = source.getPastSessions();
		sortedSessions.addAll(
				pastSessions.descendingSet().stream().filter(this::matchesFilter).collect(Collectors.toList()));

		allRows.addAll(sortedSessions);
		addRowsToGroup(meetingsByDay, dayList, allRows, MeetingTimeframe.PAST);
	}

	@Override
	protected boolean renderRow(Figure parent, MeetingTimeframe dayFigure, List<MeetingOccurrence> sessions,
			List<MeetingOccurrence> rows) {

		return addMeetingRows(parent, sessions, rows);
	}

	/**
	 * Adds a row for each session not yet shown, with a divider between days.
	 * Returns false once the row limit is reached.
	 */
	private boolean addMeetingRows(Figure parent, List<MeetingOccurrence> sessions, List<MeetingOccurrence> rows) {
		// lastDate moves only when the day changes, so each session is compared with the day of
		// the last new group. A session already in rows is skipped but still advances the day.
		LocalDate lastDate = null;
		addedCount = 0;

		CalendarView lastView = null;
		for (MeetingOccurrence session : sessions) {
			LocalDate day = resolveDate(session);
			boolean sameDay = DateTimeUtil.isSameDay((Temporal) lastDate, (Temporal) day);
			if (!rows.contains(session)) {
				// A new day gets a divider; a further row on the same day first lays out the
				// previous row's items.
				if (!sameDay) {
					FigureUtils.addDivider(parent, scrolledContainer, false);
				} else if (lastView != null) {
					lastView.layoutItems();
				}
				lastView = addRow(parent, rows, day, session, !sameDay);
				addedCount++;
				// addedCount restarts at 0 on each call, so with maxRows 20 the twentieth added
				// row stops the loop and returns false.
				if (addedCount >= maxRows) {
					return false;
				}
			}
			if (!sameDay) {
				lastDate = day;
			}
		}
		return true;
	}

	@Override
	protected void renderEmptyState(Figure container) {
		// Offline shows a message about previous meetings being unavailable; online, the
		// no-past-meeting message.
		if (AppContext.isDmsOffline()) {
			addLabel(container, UiText.MEETING_LIST_OFFLINE_PREVIOUS_MEETINGS);
		} else {

			addLabel(container, MessageKey.MEETING_NO_PAST_MEETING);
		}
	}

	@Override
	public boolean isVisible(MeetingOccurrence session) {
		if (super.isVisible(session)) {
			// only the first occurrence of a recurring meeting is shown
			TimeInterval interval = session.getRange();
			// Sorts the meeting's interval list in place and compares its earliest entry with this
			// session's range; with intervals A before B, only the occurrence whose range equals A
			// is shown.
			List<TimeInterval> intervals = session.getMeeting().getMeetingSchedule().getIntervals();
			Collections.sort(intervals);
			return intervals.get(0).equals(interval);
		} else {
			return false;
		}
	}
}
