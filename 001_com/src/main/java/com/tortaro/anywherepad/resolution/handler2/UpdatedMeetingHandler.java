/*
 * Fetches updated resolutions for one meeting from the getUpdatedResolutions servlet, keyed by the
 * meeting's online id. It hands the parsed ResolutionDelta, together with the meeting and the
 * user, to the logic layer as a PROCESS_UPDATED_MEETING_RESOLUTION event. IO and parse failures
 * are only logged, so in those cases no event is raised and the caller gets no signal.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.MeetingResolutionsEvent;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.resolution.parse.ResolutionDigester;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class UpdatedMeetingHandler extends NetworkEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(UpdatedMeetingHandler.class);

    @Override
    public void handleEvent(NetworkEvent event) {
        IEventData eventData = event.getEventData();
        RemoteMeetingDetails meeting = (RemoteMeetingDetails) eventData.get("meeting");
        User loginUser = (User) eventData.get("loginUser");
        try {
            fetchUpdatedMeeting(meeting, loginUser);
        } catch (IOException | SAXException e) {
            logger.error("Could not getUpdatedMeeting.", e);
        }
    }

    private void fetchUpdatedMeeting(RemoteMeetingDetails meeting, User user) throws IOException, SAXException {
        HttpURLConnection conn = DmsConnector.openConnectionNoRetry(
                RequestData.builder()
                .url(AppContext.getDmsUrl() + "/jsp/rr/servlet/getUpdatedResolutions")
                .params(Collections.singletonMap("MEETING_ID", meeting.getOnlineMeetingId()))
                .build());
        try {
            // A null connection or a status outside 200–299 ends quietly, with nothing raised and
            // nothing logged; the finally block still runs.
            if (conn == null || conn.getResponseCode() < 200 || conn.getResponseCode() >= 300) {
                return;
            }

            ResolutionDigester d = new ResolutionDigester(user);
            InputStream is = conn.getInputStream();
            // The explicit finally closes the stream even when parsing throws.
            try {
                d.parse(is);
            } finally {
                is.close();
            }

            ResolutionDelta delta = (ResolutionDelta) d.getRoot();
            MeetingResolutionsEvent eventData = new MeetingResolutionsEvent(meeting, delta, user);
            // Raised as a logic event with no model class; the meeting goes along so the receiver
            // knows which meeting the delta belongs to.
            Application.raiseEvent(Events.newLogicEvent(VotingEvent.PROCESS_UPDATED_MEETING_RESOLUTION, eventData, null).build());
        } finally {
            // The connection may be null here, because the early return above also covers a null
            // connection.
            if (conn != null) {
            	conn.disconnect();
            }
        }
    }
}
