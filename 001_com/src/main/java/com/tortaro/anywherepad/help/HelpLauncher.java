/*
 * Opens one agenda item of the help meeting from a background thread started by openHelp under a
 * loading task. If the stored localized help does not match the default topic key, it asks the
 * server, waiting at most 3 seconds. If the reply is newer or has missing files, it prompts on the
 * UI thread and downloads and saves the meeting when the answer allows it. Otherwise it falls back
 * to loadHelpMeeting, then finds the agenda by id and opens the meeting at that item.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.servlet.LocalizedHelpParams;
import com.tortaro.anywherepad.servlet.LocalizedHelpRequest;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpLauncher {

	private static final Logger LOG = LoggerFactory.getLogger(HelpLauncher.class);
	private static final LocalizedHelpRequest helpClient = new LocalizedHelpRequest();

	/**
	 * Upper bound, in milliseconds, on the wait for the server's help response in fetchHelpAgenda.
	 */
	private static final int TIMEOUT_MILLIS = 3000;

	private void openHelpAgenda(String agendaId) {
		HelpKey defaultTopic = HelpKey.forDefaultTopic();
		RemoteMeetingDetails helpMeeting = HelpManager.INSTANCE.getLocalizedHelp(HelpKey.forDefaultTopic());
		boolean isActual = defaultTopic.toString().equals(helpMeeting.getActualOnlineMeetingId());
		if (!isActual) {
			helpMeeting = fetchHelpAgenda(defaultTopic);
			if ((helpMeeting != null) && (HelpManager.INSTANCE.isNewerThanDb(helpMeeting)
					|| !HelpManager.INSTANCE.hasAllFiles(helpMeeting))) {
				AtomicInteger result = new AtomicInteger();
				// The prompt's answer is read right after this call; only 0 leads to the download.
				SwtUtils.runOnUi(() -> result.set(HelpManager.INSTANCE.promptUpdate()), false);

				if (result.get() == 0) {
					boolean success = HelpManager.INSTANCE.downloadMissingHelpFiles(helpMeeting);
					if (success) {
						isActual = true;
						ServerDataUtils.saveMeeting(helpMeeting);
					}
				}
			}
		}

		// Reached when the fetch gave nothing, no update was needed, the prompt was declined or
		// the download failed.
		if (!isActual) {
			helpMeeting = HelpManager.INSTANCE.loadHelpMeeting();
		}

		AgendaItem2 agenda = helpMeeting.findAgendaById(agendaId);
		if (agenda == null) {
			LOG.error("No corresponding help agenda found. Not opening.");
			return;
		}
		// The item number is parsed as an int, so a non-numeric value throws NumberFormatException
		// on the worker thread.
		MeetingManager.markMeetingAndOpen(helpMeeting, Integer.parseInt(agenda.getItemNo()));
	}

	public void openHelp(String agendaId) {
		BuilderFactory.newTaskBuilder(MessageKey.PROGRESSBAR_LOADING_HELP.getText())
				.runThread(new Thread(() -> openHelpAgenda(agendaId)));
	}

	/**
	 * Returns the first meeting in the reply. It returns null for status 0, an empty list, a
	 * timeout, an interruption or a failed request.
	 */
	private RemoteMeetingDetails fetchHelpAgenda(HelpKey defaultTopic) {
		try {
			ResponseEnvelope content = (ResponseEnvelope) helpClient.request(LocalizedHelpParams.fromLocaleVersion(defaultTopic))
					.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
			if (content.getStatus() == 0) {
				return null;
			}
			MeetingList meetingList = (MeetingList) content.getParams().getValue();
			if (meetingList.getMeetings().isEmpty()) {
				return null;
			}
			return meetingList.getMeetings().get(0);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			LOG.debug("Retrieving of help failed when opening of quick link.", e);
			return null;
		}
	}
}
