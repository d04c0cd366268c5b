/*
 * Carries the state needed to go on with a vote through the OTP step: the CastVoteRequest,
 * resolution id, voter, vote option, subject, agenda id, vote method text and an attempt count.
 * The constructor sets each value once into a final field with a getter. None of them goes into
 * the keyed EventData store, so get cannot reach them.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.azelf.event.data.EventData;

/**
 * This event is fired during SMS OTP Authentication Process.
 */
public class VoteAuthOtpEvent extends EventData {

    private final CastVoteRequest context;
    
    private final String resolutionId;
    
    private final Voter2 voter;
    
    private final VoteOption vote;
    
    private final String subject;
    
    private final String agendaId;
    
    private final String voteMethod;
    
    /**
     * The count is stored as given; the class does no range check, so zero or negative values pass
     * through unchanged.
     */
    private final int attempts;

    public VoteAuthOtpEvent(CastVoteRequest context, String resolutionId, Voter2 voter, VoteOption vote, String subject, String agendaId, String voteMethod, int attempts) {
        this.context = context;
        this.resolutionId = resolutionId;
        this.voter = voter;
        this.vote = vote;
        this.subject = subject;
        this.agendaId = agendaId;
        this.voteMethod = voteMethod;
        this.attempts = attempts;
    }

    public CastVoteRequest getContext() {
        return context;
    }

    public String getResolutionId() {
        return resolutionId;
    }

    public Voter2 getVoter() {
        return voter;
    }

    public VoteOption getVote() {
        return vote;
    }

    public String getSubject() {
        return subject;
    }

    public String getAgendaId() {
        return agendaId;
    }

    public String getVoteMethod() {
        return voteMethod;
    }

    public int getAttempts() {
        return attempts;
    }
}
