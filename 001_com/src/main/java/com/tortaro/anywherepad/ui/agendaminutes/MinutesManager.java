/*
 * Keeps one AgendaMinutes per agenda section of the viewed meeting, keyed by heading, and routes
 * minutes reads and saves to them. Page ranges are laid out back to back at construction. Portal
 * results are merged per agenda: the portal text replaces the local text unless local edits are
 * found or appending is forced, and in those cases the local text is merged in with a timestamp
 * separator.
 */
package com.tortaro.anywherepad.ui.agendaminutes;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.UploadMeetingMinutes;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.convene.minutes.MinutesSyncListener;
import com.tortaro.convene.minutes.MinutesSyncTask;
import com.tortaro.text.wrap.LineUtil;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinutesManager
{
	private static final Logger			LOG			= LoggerFactory.getLogger(MinutesManager.class);

	private DocumentViewerData			context;
	/**
	 * Keyed by section heading; a repeated heading overwrites the earlier entry, although the
	 * offset still advances past it.
	 */
	private Map<String, AgendaMinutes>	agendaMinutes	= new HashMap<>();
	MinutesSyncTask						sync;

	public MinutesManager(DocumentViewerData context, MinutesSyncListener listener)
	{
		this.context = context;
		sync = new MinutesSyncTask(context.getAsSessionDocument().getMetadata().getMeetingId(), listener);
		initAgendas();
	}

	private void initAgendas()
	{
		// Ranges start at the viewer's selected index and follow the iteration order of
		// getAgendaItems().values(). Each count is the sum of its items' positions: with a start
		// of 5 and items at positions 2 and 3, the first section covers 5 to 9 and the next one
		// starts at 10.
		int offset = context.getSelectedIndex();
		for (AgendaSection a : context.getAgendaItems().values()) {
			int count = 0;
			for (AgendaItem ai : a.getItems()) {
				count += ai.getPosition();
			}
			agendaMinutes.put(a.getHeading(), new AgendaMinutes(context, a, offset, count));
			offset += count;
		}
	}

	public void saveMinutes(String agendaId, String minutes)
	{
		saveMinutes(agendaId, minutes, true);
	}

	public void saveMinutes(String agendaId, String minutes, boolean persist)
	{
		AgendaMinutes a = getAgenda(agendaId);
		if (a != null) {
			a.saveMinutes(minutes, persist);
		} else {
			// An unknown id only logs; the new RuntimeException records the caller's stack trace.
			LOG.error(String.format("Failed to set minutes of agenda ID '%s'", agendaId), new RuntimeException());
		}
	}

	public AgendaMinutes getAgenda(String agendaId)
	{
		return agendaMinutes.get(agendaId);
	}

	public String getMinutes(String agendaId)
	{
		AgendaMinutes a = getAgenda(agendaId);
		// Unknown ids read as an empty string, which a merge then uses as the local copy.
		return a != null ? a.getMinutes() : "";
	}

	public void uploadChanges(boolean force)
	{
		try {
			// The submitted UploadTask runs with the minutes shell as parent; waiting failures are
			// logged, not rethrown.
			BuilderFactory.newTaskBuilder("").withParent(MeetingMinutesManager.getMinutesShell())
					.runTask(RequestSubmitter.submit(new UploadTask(this, force)));
		} catch (InterruptedException | ExecutionException ex) {
			LOG.error("Unable to upload changes in minutes", ex);
		}
	}

	public Map<String, AgendaMinutes> getAgendas()
	{
		return agendaMinutes;
	}

	public void mergePortalMeeting(MeetingMinutesResult result, boolean forceAppend)
	{
		String meetingId = result.getMeetingId();
		String localUserId = AppContext.getUserIdValue();
		String localDeviceId = AppContext.getCurrentSessionName();
		if (result.getAgendaMinutes() != null) {
			mergeAgendas(result, meetingId, localUserId, localDeviceId, forceAppend);
		}

		if (!StringUtils.isEmpty(result.getMinutesLastModDt())) {
			ServerDataUtils.saveMinutesModDate(meetingId, result.getMinutesLastModDt());
		}
	}

	private void mergeAgendas(MeetingMinutesResult result, String meetingId, String localUserId, String localDeviceId, boolean forceAppend)
	{
		// One timestamp string is built per result and shared by every agenda merge.
		String timestamp = formatTimestamp(result.getMinutesLastModDt(), meetingId);

		result.getAgendaMinutes().forEach(a -> mergeAgenda(a, localDeviceId, localUserId, meetingId, timestamp, forceAppend));
	}

	private void mergeAgenda(com.tortaro.anywherepad.minutes.AgendaMinutes portalCopy, String localDeviceId, String localUserId, String meetingId, String timestamp,
			boolean forceAppend)
	{
		String agendaId = portalCopy.getAgendaId();

		String localCopy = getMinutes(agendaId);

		// Without forcing and without detected local edits, the portal text wins outright; the
		// warning only reports that the local text is not contained in it after normalization.
		if (!forceAppend && !hasLocalChanges(meetingId, agendaId, localUserId, localDeviceId, localCopy)) {
			if (!LineUtil.containsNormalized(portalCopy.getMinutes(), localCopy)) {
				LOG.warn("Portal copy of agenda " + agendaId
						+ " looks different from the local copy. Will still override since no local minute changes is recorded.");
			}
		} else {
			portalCopy.mergeMinutes(localCopy, timestamp);
			LOG.info("Local minutes of agenda " + agendaId + " merged with status " + portalCopy.getMergeState() + ", forceAppend = "
					+ forceAppend + ", hasChanges = " + portalCopy.isChanged());
		}

		// The resulting text is always stored locally, but it is persisted only when the portal
		// copy reports a change.
		saveMinutes(agendaId, portalCopy.getMinutes(), portalCopy.isChanged());
	}

	private boolean hasLocalChanges(String meetingId, String agendaId, String localUserId, String localDeviceId, String localCopy)
	{
		try (Connection con = Database.getConnection(true)) {
			// removeMinute runs first, and a true result alone counts as a local change. Only when
			// it returns false do locked minutes get checked for a normalized difference from the
			// stored server copy.
			return UploadMeetingMinutes.removeMinute(con, meetingId, agendaId, localUserId, localDeviceId)
					|| (MeetingMinutesManager.queryMinutesLocked(con, meetingId) && !LineUtil.equalsNormalized(localCopy,
							ServerDataUtils.getAgendaMinutes(con, meetingId, agendaId, localUserId, localDeviceId)));
		} catch (Exception ex) {
			// Any error counts as no local changes, which lets the portal text replace the local
			// text.
			LOG.error(String.format("Error on local minutes changes exist, meetingId: '%s', agendaId:'%s'", meetingId, agendaId), ex);
		}

		return false;
	}

	private String formatTimestamp(String lastModDt, String meetingId)
	{
		// A blank date falls back to a newline separator.
		if (StringUtils.isBlank(lastModDt)) {
			LOG.warn("Can't detect minutes timestamp. Will use a generic \\n as separator instead.");
			return "\n";
		}

		LocalDateTime dt = DateTimeUtil.parseDateTime(lastModDt);
		ZoneId zoneMeeting = MeetingManager.getMeetingZoneId(meetingId);
		// The parsed time is read as system-default local time and shifted to the meeting's zone
		// before formatting, with GMT shown as UTC.
		ZonedDateTime zdt = dt.atZone(ZoneId.systemDefault()).withZoneSameInstant(zoneMeeting);
		String s = PredefinedDateFormat.MEETING_MINUTES_SEPARATOR_DATE.format(zdt).replace("GMT", "UTC");
		return UiText.AGENDA_MINUTES_UPDATED_SERVER_TIMESTAMP.format(s);
	}
}
