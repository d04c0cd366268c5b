/*
 * Provides the SMS variant of vote authentication, whose step is SEND_SMS. On success, it wraps
 * the cast-vote request, the resolution target and fields of the multifactor response into a
 * VoteAuthOtpEvent. That event is raised as a UI event to show the OTP modal for IModel.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.E.e.event.VoteAuthOtpEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

public class SmsVoteAuthHandler2 extends VoteAuthHandler {

    @Override
    protected MultifactorAction getAuthStep() {
        return MultifactorAction.SEND_SMS;
    }

    @Override
    protected void onAuthSuccess(MultifactorResponse payload, ResolutionTargetData target, CastVoteRequest context) {
    	VoteAuthOtpEvent eventData = new VoteAuthOtpEvent(context, target.getResolutionId(), target.getRecord(), target.getContext(),
                target.getTitle(), payload.getSmsPhoneNo(), payload.getSmsPrefix(), payload.getRetryInterval());
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_VOTE_AUTH_OTP_MODAL, eventData, IModel.class).build());

    }

    @Override
    protected AuthStepType getNextMethod() {
        // Returns null rather than a further AuthStepType.
        return null;
    }
}
