/*
 * Background task that polls the remote meeting list until the joiner's meeting id appears, the
 * timeout passes or the progress dialog is cancelled, then checks access and joins. It updates
 * shared MeetingJoiner state: the id may be remapped, the region is set, and aborted is raised on
 * refused access. The joiner inspects these and the JoinResult after the future completes.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ReadStatusUtils;

import java.util.Date;

import lombok.SneakyThrows;

/**
 * A task to fetch the meeting in the background during the join architecture,
 * maintaining cancellation support.
 */
class MeetingFetchTask extends NetworkTask {
    final ErrorResponse downloadRequest;
    final JoinResult result;
    final MeetingJoiner joiner;
    
    MeetingFetchTask(MeetingJoiner joiner, ErrorResponse downloadRequest, JoinResult result) {
        this.joiner = joiner;
        this.downloadRequest = downloadRequest;
        this.result = result;
    }

    /**
     * Lets the checked InterruptedException from sleep, and rethrown fetch exceptions, escape
     * without a throws clause.
     */
    @SneakyThrows
    public RemoteMeetingDetails fetchMeeting() {
        boolean meetingFound = false;
        MeetingList result = null;

        long startTime = new Date().getTime();
        // Without join options the wait is 120000 ms, two minutes; otherwise the options' timeout
        // applies.
        int timeout = this.joiner.joinOptions == null ? 120_000 : this.joiner.joinOptions.timeoutMillis();

        // Each pass fetches once, then sleeps pollDelayMillis (200 ms), or 3 s when no list came
        // back.
        while (!meetingFound && new Date().getTime() < startTime + timeout && !ProgressBarDialog.isCancelled()) {
            try {
                result = DmsConnector.fetchMeetingList();
            } catch (Exception e) {
            	// ignore in case user wants to host meeting and it fails
                logger.error("Failed to retrieve remote meeting list", e);
                // Only hosts keep polling after a fetch failure; for others the exception ends the
                // task.
                if (!this.joiner.host) {
                    throw e;
                }
            }
            if (result == null) {
                Thread.sleep(3000);
                continue;
            }
            MeetingListDownloader.getInstance().updateOngoingMeetings(result);
            this.joiner.remapMeetingId(result);
            for (RemoteMeetingDetails details : result.getMeetings()) {
                if (details.getId().equals(joiner.meetingId)) {
                    meetingFound = true;
                    this.joiner.setRegion(details.getRegion());
                    break;
                }
            }
            Thread.sleep(MeetingJoiner.pollDelayMillis);
        }
        if (meetingFound) {
            // Refused access with no error recorded in the request counts as a cancellation, not a
            // failure, so aborted is set.
            if (!DmsConnector.checkAccessible(this.joiner.meetingId, this.downloadRequest) && !this.downloadRequest.isError()) {
                this.joiner.aborted = true;
                return null;
            }
            RemoteMeetingDetails details;
            try {
                details = DmsConnector.joinRemoteMeeting(this.joiner.meetingId, this.result);
            } catch (Exception e) {
                logger.error("Unable to join meeting Id " + this.joiner.meetingId, e);
                return null;
            }
            // Successful details get a last-opened date, restricted agenda items marked and read
            // statuses saved.
            if (details != null) {
                details.setLastOpenedDate(MeetingChangesPrompt.latestModifiedTime(details));
                MeetingManager.markRestrictedAgendaItems(details);
                ReadStatusUtils.saveAllReadStatuses(details.getOnlineMeetingId(), details);
            }
            return details;
        } else {
            ProgressBarDialog.close();
            logger.error("Unable to find meeting Id " + this.joiner.meetingId + " at " + result);
            return null;
        }
    }

    @Override
    public Object call() {
        return fetchMeeting();
    }
}
