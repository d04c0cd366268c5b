package com.tortaro.convene.minutes;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.UploadMeetingMinutes;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.minutes.MeetingMinutesResult;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.calendar.view.ItemFilter;
import com.tortaro.meeting.upload.DirectMinutesUploader;
import com.tortaro.meeting.upload.MinutesUploader;
import com.tortaro.meeting.upload.MinutesUploadRequest;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.xml.XmlEscape;

/**
 * Uploads the minutes of one meeting that wait in the upload queue (UPLOAD_MEETING_MINUTES, filled
 * by ServerDataUtils.saveAgendaMinutes) and hands the DMS's answer, the meeting's minutes as they
 * now stand, to the listener. Queued rows are marked uploading first and removed once the DMS took
 * them; an offline DMS or a failed request leaves them queued and tells the listener onOffline.
 */
public class MinutesSyncTask {

    private static final Logger LOG = LoggerFactory.getLogger(MinutesSyncTask.class);

    private final String meetingId;
    private final MinutesSyncListener listener;
    private final MinutesUploader uploader = new DirectMinutesUploader();

    public MinutesSyncTask(String meetingId, MinutesSyncListener listener) {
        this.meetingId = meetingId;
        this.listener = listener;
    }

    /**
     * Blocks until the DMS answers, so it runs off the UI thread. Without force nothing is sent
     * while no minutes of the meeting wait for upload; with force the meeting is saved anyway, and
     * the answer still brings the portal's current minutes.
     */
    public void synchronizeMinutes(boolean force) {
        if (AppContext.isDmsOffline()) {
            listener.onOffline();
            return;
        }
        String userId = AppContext.getUserIdValue();
        String serverId = AppContext.getLoginUser().getServerId();
        List<MinutesRecord> records = new ArrayList<>();
        try (Connection conn = Database.getConnection(false)) {
            for (UploadMeetingMinutes queued : MeetingMinutesManager.findUploadRecords(conn, meetingId)) {
                String agendaId = queued.getAgendaId();
                String minutes = ServerDataUtils.getAgendaMinutes(conn, meetingId, agendaId, userId, serverId);
                records.add(new QueuedMinutes(agendaId, StringUtils.defaultString(minutes)));
            }
            if (records.isEmpty() && !force) {
                return;
            }
            MeetingMinutesManager.markRecordsUpdating(conn, meetingId);
            conn.commit();
        } catch (Exception e) {
            LOG.error("Unable to read the minutes queued for upload of meeting " + meetingId, e);
            return;
        }

        // The client has no release step of its own: its minutes go up unreleased.
        MinutesUploadRequest request = new MinutesUploadRequest(userId, AppContext.getCurrentSessionName(), meetingId,
                StringUtils.defaultString(getMinutesModDate()), false, records);
        MeetingMinutesResult result = uploader.upload(request);
        if (result == null) {
            listener.onOffline();
            return;
        }
        if (result.getStatus() == 1) {
            ServerDataUtils.clearMeetingMinutes(meetingId);
        }
        listener.onUploadResult(result);
    }

    /** The portal's modification date of the minutes this client last merged (MNTS_MOD_DT). */
    private String getMinutesModDate() {
        RemoteMeetingDetails meeting = ServerDataUtils.getMeeting(meetingId, ItemFilter.ALL);
        return meeting != null ? meeting.getMinutesLastModDt() : null;
    }

    /** The minutes of one queued agenda item. */
    private static final class QueuedMinutes implements MinutesRecord {
        private final String agendaId;
        private final String minutes;

        QueuedMinutes(String agendaId, String minutes) {
            this.agendaId = agendaId;
            this.minutes = minutes;
        }

        @Override
        public String getMtgAgendaId() {
            return agendaId;
        }

        @Override
        public String getXMLEscapedMinutes() {
            return XmlEscape.escapeXml10(minutes);
        }
    }
}
