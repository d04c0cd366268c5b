/*
 * Immutable holder for the details of a pending vote authentication: a CastVoteRequest, a mobile
 * number, a Voter2, a VoteOption and a channel string. All five are kept in final fields rather
 * than set entries. VoteAuthExpiredHandler reads all five back to build a ResolutionTargetData for
 * resending the SMS code. It passes them in the order mobile number, Voter2, VoteOption, channel,
 * request, so that order has to match the ResolutionTargetData constructor.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.azelf.event.data.EventData;

public class VoteAuthData extends EventData {

    private final CastVoteRequest session;
    private final String mobileNumber;
    /**
     * Despite its name, this field holds the Voter2 object, and getAuthMethod returns it.
     */
    private final Voter2 authMethod;
    /**
     * Despite its name, this field holds the VoteOption, and getParticipant returns it.
     */
    private final VoteOption participant;
    private final String channel;

    public VoteAuthData(CastVoteRequest session, String mobileNumber, Voter2 authMethod, VoteOption participant,
        String channel) {
        this.session = session;
        this.mobileNumber = mobileNumber;
        this.authMethod = authMethod;
        this.participant = participant;
        this.channel = channel;
    }

    public CastVoteRequest getSession() {
        return session;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Voter2 getAuthMethod() {
        return authMethod;
    }

    public VoteOption getParticipant() {
        return participant;
    }

    public String getChannel() {
        return channel;
    }
}
