package com.tortaro.anywherepad.resolution.handler2;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionKeyLabelData;
import com.tortaro.anywherepad.resolution.data.ResolutionLabeledTargetData;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.anywherepad.config.MessageKey;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Round trip (jsp/auth): Alice signed in at the DMS stand-in votes. The vote's authentication check
 * (CHECK_VOTE_AUTHENTICATION, as ResolutionVoteHelper raises it: /jsp/auth/getRequiredAuth) reads the stand-in's
 * organisation, which asks no step, and casts the vote; the password step (VOTE_AUTH_VALIDATE_PASSWORD, as the
 * password modal raises it: /jsp/auth/multifactor) casts the vote with the stand-in's token for the right password
 * and shows the incorrect-password error for a wrong one.
 */
public class StandInVoteAuthTest {

    static final BlockingQueue<String> RAISED = new LinkedBlockingQueue<>();

    public static class CastCapture extends NetworkEventHandler {
        @Override
        public void handleEvent(NetworkEvent event) {
            ResolutionRemarksData vote = (ResolutionRemarksData) event.getEventData();
            RAISED.add("cast " + vote.getResolutionId() + (StringUtils.isEmpty(vote.getRemarks()) ? "" : " with a token"));
        }
    }

    public static class ErrorCapture extends UIEventHandler {
        @Override
        public void handleEvent(UIEvent event) {
            Object details = ((ErrorEventData) event.getEventData()).getDetails();
            RAISED.add("error " + (details == MessageKey.AUTHENTICATION_INCORRECT_PASSWORD_TITLE ? "incorrect password" : details));
        }
    }

    @Before
    public void signIn() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        RAISED.clear();
        Application.registerHandler(VotingEvent.CHECK_VOTE_AUTHENTICATION, VoteAuthHandler2.class);
        Application.registerHandler(VotingEvent.VOTE_AUTH_VALIDATE_PASSWORD, PasswordVoteAuthHandler.class);
        Application.registerHandler(VotingEvent.CAST_VOTE_NETWORK, CastCapture.class);
        Application.registerHandler(VotingEvent.DISPLAY_ERROR, ErrorCapture.class);
    }

    @After
    public void signOut() {
        Application.removeHandler(VotingEvent.CHECK_VOTE_AUTHENTICATION, VoteAuthHandler2.class);
        Application.removeHandler(VotingEvent.VOTE_AUTH_VALIDATE_PASSWORD, PasswordVoteAuthHandler.class);
        Application.removeHandler(VotingEvent.CAST_VOTE_NETWORK, CastCapture.class);
        Application.removeHandler(VotingEvent.DISPLAY_ERROR, ErrorCapture.class);
        StandInDms.stop();
    }

    @Test
    public void theStandInAsksNoStepSoTheVoteIsCast() throws Exception {
        Application.raiseEvent(Events.newNetworkEvent(VotingEvent.CHECK_VOTE_AUTHENTICATION,
                new ResolutionKeyLabelData("RS", "6002", "6002", null, null, "")).build());

        assertEquals("cast 6002", RAISED.poll(10, TimeUnit.SECONDS));
    }

    private static String passwordStep(String password) throws InterruptedException {
        CastVoteRequest vote = new CastVoteRequest("6002", "1001", "Y", "");
        vote.addItem(AuthStepType.PASSWORD);
        Application.raiseEvent(Events.newNetworkEvent(VotingEvent.VOTE_AUTH_VALIDATE_PASSWORD,
                new ResolutionLabeledTargetData("6002", null, null, "", password, vote)).build());
        return RAISED.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void thePasswordStepCastsTheVoteOnlyWithTheRightPassword() throws Exception {
        assertEquals("cast 6002 with a token", passwordStep(StandInDms.ALICE_PASSWORD));
        assertEquals("error incorrect password", passwordStep("Welcome2"));
    }
}
