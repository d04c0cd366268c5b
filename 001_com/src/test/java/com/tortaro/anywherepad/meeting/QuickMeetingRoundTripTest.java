package com.tortaro.anywherepad.meeting;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.context.AppContext;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: a quick meeting hosted as MeetingManager.hostMeeting starts it (LoginThread:
 * QuickMeetingRequest, meetnow) is in the next list of meetings being hosted (MeetingListDownloader.refreshMeetings:
 * listRemoteMeeting, MeetingListParser) under the id the meet-now reply gave, which the join then waits for.
 */
public class QuickMeetingRoundTripTest {

    private final MeetingList before = MeetingListDownloader.getOngoingMeetings();

    @After
    public void stop() {
        MeetingListDownloader.getInstance().updateOngoingMeetings(before);
        StandInDms.stop();
    }

    @Test
    public void aHostedQuickMeetingIsInTheNextListOfLiveMeetings() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        LoginThread host = new LoginThread(AppContext.getLoginInfo(), "Round trip");

        host.run();
        MeetingListDownloader.refreshMeetings();

        String id = host.getResponse().getRemoteMeetingId();
        List<String> live = MeetingListDownloader.getOngoingMeetings().getMeetings().stream()
                .map(RemoteMeetingDetails::getId).collect(Collectors.toList());
        assertTrue(live + " lacks " + id, id != null && live.contains(id));
    }
}
