/*
 * Event data that bundles a CastVoteRequest with a resolution id, a voter, the chosen VoteOption
 * and the notes text. The constructor sets each value once into a final field with a getter. None
 * of them is written into the keyed EventData store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.azelf.event.data.EventData;

public class VoteNotesEvent extends EventData {

    private final CastVoteRequest context;
    
    private final String resolutionId;

    private final Voter2 voter;

    private final VoteOption vote;

    /**
     * The notes are stored as given, whether null or empty, with no trimming or checks.
     */
    private final String notes;

    public VoteNotesEvent(CastVoteRequest context, String resolutionId, Voter2 voter, VoteOption vote, String notes) {
        this.context = context;
        this.resolutionId = resolutionId;
        this.voter = voter;
        this.vote = vote;
        this.notes = notes;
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

    public String getNotes() {
        return notes;
    }
}
