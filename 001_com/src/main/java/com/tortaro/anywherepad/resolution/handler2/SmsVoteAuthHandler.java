/*
 * SMS-code step of vote authentication. VoteAuthHandler sends a VERIFY_SMS request with the code
 * from ResolutionCodedTargetData. If no further step is needed, success closes the OTP modal and
 * casts the vote with the returned token. The retry variant of the invalid-code error shows an
 * incorrect-code message, while a plain invalid or expired code raises the expired-code prompt.
 * Other errors use the inherited generic display.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.device.DeviceIds;
import com.tortaro.anywherepad.login.LoginErrorCode;
import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorRequest;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionCodedTargetData;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.E.e.event.ResolutionKeyEvent;
import com.tortaro.anywherepad.E.e.event.VoteAuthData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsVoteAuthHandler extends VoteAuthHandler {

    private static final Logger logger = LoggerFactory.getLogger(SmsVoteAuthHandler.class);

    @Override
    protected MultifactorAction getAuthStep() {
        return MultifactorAction.VERIFY_SMS;
    }

    @Override
    protected void onAuthSuccess(MultifactorResponse response, ResolutionTargetData data, CastVoteRequest context) {
        // Only a null next step leads to casting the vote; no step after SMS is handled here.
        AuthStepType authStep = context.getFirst();
        if (authStep == null) {
            // Unlike the password step, the modal is closed only when no further step is needed.
            Application.raiseEvent(Events.newUIEvent(
                    VotingEvent.CLOSE_VOTE_AUTH_MODAL,
                    new ResolutionKeyEvent("VOTE_AUTH_OTP_MODAL"),
                    IModel.class)
                    .build());
            Application.raiseEvent(Events.newNetworkEvent(
                    VotingEvent.CAST_VOTE_NETWORK,
                    new ResolutionRemarksData(data.getResolutionId(), data.getRecord(), data.getContext(), data.getTitle(), context.getAuthToken())
            ).build());
        } else {
            // An unexpected further step shows the generic error without closing the modal and
            // reverts the user's own vote.
            logger.error("Unknown next vote authentication steps. Next step is {}.", authStep);
            showUnexpectedError(data.getResolutionId(), data.getRecord());
        }
    }

    @Override
    protected void handleAuthError(MultifactorResponse resp, ResolutionTargetData data) {
        LoginErrorCode errCode = LoginErrorCode.fromCode(resp.getError().getCode());
        // The retry variant of the invalid-code error shows a message built from the server's
        // error details, and, like every showErrorDetail call, reverts the user's own vote.
        if (LoginErrorCode.ERR_INVALID_SMS_CODE_W_RETRY.equals(errCode)) {
            showErrorDetail(MessageKey.AUTHENTICATION_INCORRECT_VERIFICATION_CODE_TITLE,
                    DeviceIds.getAuthIncorrectMessage(resp.getErrorDetails()),
                    data.getResolutionId(),
                    data.getRecord(),
                    ErrorCategory.GENERAL);
        } else if (LoginErrorCode.ERR_INVALID_SMS_CODE.equals(errCode) || LoginErrorCode.ERR_EXPIRED_SMS_CODE.equals(errCode)) {
            // Plain invalid and expired codes open the expired-code prompt instead, carrying the
            // target request, resolution id, record, context and title; no vote revert is raised
            // on this path.
            Application.raiseEvent(Events.newUIEvent(
                    VotingEvent.DISPLAY_VOTE_AUTH_SMS_EXPIRED_PROMPT,
                    new VoteAuthData(data.getTarget(),data.getResolutionId(), data.getRecord(), data.getContext(), data.getTitle()),
                    IModel.class)
                    .build());
        } else {
            super.handleAuthError(resp, data);
        }
    }

    @Override
    protected AuthStepType getNextMethod() {
        // SMS becomes the CastVoteRequest's auth method once verification succeeds.
        return AuthStepType.SMS;
    }

    @Override
    protected void populateRequest(MultifactorRequest req, ResolutionTargetData data) {
        // Only the code of ResolutionCodedTargetData is added to the request. Other data types
        // throw, and VoteAuthHandler does not catch that exception.
        if (data instanceof ResolutionCodedTargetData) {
            ResolutionCodedTargetData canonicalData = (ResolutionCodedTargetData) data;
            req.addParams(canonicalData.getCode());
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }

}
