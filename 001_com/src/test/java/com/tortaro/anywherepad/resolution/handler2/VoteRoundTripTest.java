package com.tortaro.anywherepad.resolution.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.RefreshActionData;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: a vote cast through the vote handler (CastVoteHandler, the request and parser
 * of UpdateResolutionStatusService) is read back by the resolution list (ResolutionListHandler, ResolutionDigester)
 * as the voter's vote with its note.
 */
public class VoteRoundTripTest {

    static final BlockingQueue<ResolutionDelta> SAVED = new LinkedBlockingQueue<>();

    public static class SaveCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            SAVED.add((ResolutionDelta) event.getEventData().get("resolutions"));
        }
    }

    @After
    public void stop() {
        StandInDms.stop();
    }

    @Test
    public void aCastVoteComesBackInTheResolutionList() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        Application.registerHandler(VotingEvent.SAVE_RESOLUTIONS_TO_DEVICE_DB, SaveCapture.class);
        Voter2 alice = new Voter2();
        alice.setUserId("1001");

        new CastVoteHandler().handleEvent(Events.newNetworkEvent(VotingEvent.CAST_VOTE_NETWORK,
                new ResolutionRemarksData("6001", alice, VoteOption.NO, "Not yet")).build());
        // the list as ResolutionRefreshHandler asks for it
        new ResolutionListHandler().handleEvent(Events.newNetworkEvent(VotingEvent.GET_RESOLUTIONS_FROM_PORTAL,
                new RefreshActionData("LOAD", AppContext.getLoginUser(), false)).build());

        ResolutionDelta list = SAVED.poll(10, TimeUnit.SECONDS);
        assertNotNull("the list was saved", list);
        Meeting resolution = list.getResolutions().stream().filter(r -> "6001".equals(r.getId())).findFirst().get();
        Voter2 back = resolution.getVoters().stream().filter(v -> "1001".equals(v.getUserId())).findFirst().get();
        assertEquals(VoteOption.NO, back.getVoteAsEnum());
        assertEquals("Not yet", back.getNotes());
        assertEquals("1001", back.getVotedByUserId());
    }
}
