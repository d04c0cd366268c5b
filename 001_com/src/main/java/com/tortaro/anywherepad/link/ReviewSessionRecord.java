/*
 * Stopwatch with an offset, tied to an optional agenda section. The constructor reads start and
 * end times in milliseconds from the section's remark and footer. The hour and minute accessors
 * treat the section's qualified name as a total number of minutes. save writes the end time as the
 * timer duration, together with the elapsed time, to server data for the logged-in user. Without a
 * section, every accessor returns a fixed default and save does nothing.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.timer.OffsetStopWatch;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.sql.Connection;

import org.apache.commons.lang3.StringUtils;

public class ReviewSessionRecord extends OffsetStopWatch {
	private DocumentViewerData controller;
	private AgendaSection section;

	public ReviewSessionRecord(DocumentViewerData controller, AgendaSection metaAgendaSection) {
		this.controller = controller;
		this.section = metaAgendaSection;
		if (metaAgendaSection != null) {
			setStartTime(parseMillis(metaAgendaSection.getRemark()));
			setEndTime(parseMillis(metaAgendaSection.getFooter()));
		}
	}

	/**
	 * Returns 0 for a null, empty or non-numeric value; for example "1500" gives 1500 and "12a"
	 * gives 0.
	 */
	private long parseMillis(String remark) {
		long whole = 0;
		try {
			if (StringUtils.isNotEmpty(remark)) {
				whole = Long.valueOf(remark);
			}
		} catch (NumberFormatException e) {
			// not a number; treated as zero
		}
		return whole;
	}

	public boolean hasSection() {
		return section == null ? false : true;
	}

	/**
	 * Integer division already truncates, so "135" gives 2, "-90" gives -1, and a missing section
	 * or unparsable name gives 0.
	 */
	public int getHours() {
		if (section == null) {
			return 0;
		}
		try {
			int value = Integer.parseInt(section.getQualifiedName());
			return (int) Math.floor(value / 60);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * "135" gives 15 and "-90" gives -30; a missing section or unparsable name gives 10, unlike
	 * getHours.
	 */
	public int getMinutes() {
		if (section == null) {
			return 10;
		}
		try {
			int value = Integer.parseInt(section.getQualifiedName());
			return value % 60;
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	/**
	 * Needs a logged-in user; the meeting id comes from the session document and the agenda id
	 * from the section heading.
	 */
	public void save(Connection connection) {
		if (hasSection()) {
			String meetingId = controller.getAsSessionDocument().getFileId();
			String agendaId = section.getHeading();
			long timerDuration = getEndTime();
			long elapsedTime = getTime();
			String userId = AppContext.getUserIdValue();
			User user = AppContext.getLoginUser();
			String userServer = user.getServerId();
			ServerDataUtils.updateAgendaTimer(connection, meetingId, agendaId, timerDuration, elapsedTime, userId, userServer);
		}
	}

	public String getDisplayText() {
		if (!hasSection()) {
			return "";
		}
		// A blank group shows only the title; otherwise it shows group, period token, whitespace
		// token and title, passed through replaceWhitespaceSpacer.
		if (StringUtils.isBlank(section.getGroup())) {
			return SwtUiUtils.replaceWhitespaceSpacer(section.getTitle());
		}
		return SwtUiUtils.replaceWhitespaceSpacer(section.getGroup() + AppConstants.PERIOD_TOKEN + AppConstants.WHITESPACE_TOKEN + section.getTitle());
	}

	public String getReviewTitle() {
		if (section == null) {
			return "";
		}
		return section.getHeading();
	}

	/**
	 * -1 marks the absence of a section here and in getStartPage.
	 */
	public int getReviewId() {
		if (section == null) {
			return -1;
		}
		return section.getIndex();
	}

	public int getStartPage() {
		if (section == null) {
			return -1;
		}
		return section.getPages();
	}
}
