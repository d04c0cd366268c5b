/*
 * Event data that bundles a CastVoteRequest with a resolution id, a subject and an attempt count.
 * The constructor sets them once into final fields read through getters, and nothing is placed in
 * the keyed EventData store.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.azelf.event.data.EventData;

public class VoteContextEvent extends EventData {
    
    private final CastVoteRequest context;
    
    private final String resolutionId;
    
    private final String subject;
    
    private final int attempts;

    public VoteContextEvent(CastVoteRequest context, String resId, String subject, int attempts) {
        this.context = context;
        this.resolutionId = resId;
        this.subject = subject;
        this.attempts = attempts;
    }

    public CastVoteRequest getContext() {
        return context;
    }

    public String getResolutionId() {
        return resolutionId;
    }

    public String getSubject() {
        return subject;
    }

    public int getAttempts() {
        return attempts;
    }
}
