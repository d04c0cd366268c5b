/*
 * Password step of vote authentication. The inherited VoteAuthHandler flow sends a
 * VALIDATE_PASSWORD request that carries the label from ResolutionLabeledTargetData. On success
 * this class closes the password modal, then either casts the vote with the new auth token or,
 * when SMS is the next step, raises an event to send the SMS code. Invalid-combination errors show
 * an incorrect-password message, while disabled or locked accounts log the user out and wipe
 * device data. Any other server error falls back to the inherited generic display.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.device.DeviceIds;
import com.tortaro.anywherepad.logic.BackgroundTask;
import com.tortaro.anywherepad.logic.LogicExecutor;
import com.tortaro.anywherepad.login.LoginErrorCode;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorRequest;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionLabeledTargetData;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.E.e.event.ResolutionKeyEvent;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.LoginErrorHandler;
import com.tortaro.security.DeviceWiper;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordVoteAuthHandler extends VoteAuthHandler {

    private static final Logger logger = LoggerFactory.getLogger(PasswordVoteAuthHandler.class);

    @Override
    protected MultifactorAction getAuthStep() {
        return MultifactorAction.VALIDATE_PASSWORD;
    }

    @Override
    protected void onAuthSuccess(MultifactorResponse response, ResolutionTargetData data, CastVoteRequest context) {
        Application.raiseEvent(Events.newUIEvent(
                VotingEvent.CLOSE_VOTE_AUTH_MODAL,
                new ResolutionKeyEvent("VOTE_AUTH_PASSWORD_MODAL"),
                IModel.class)
                .build());
        // getFirst gives the next required step. Null means no further factor, so the vote is cast
        // over the network with the token that VoteAuthHandler stored.
        AuthStepType authStep = context.getFirst();
        if (authStep == null) {
            Application.raiseEvent(Events.newNetworkEvent(
                    VotingEvent.CAST_VOTE_NETWORK,
                    new ResolutionRemarksData(data.getResolutionId(), data.getRecord(), data.getContext(), data.getTitle(), context.getAuthToken()))
                    .build());
        } else if (AuthStepType.SMS.equals(authStep)) {
            // SMS follows, so the whole CastVoteRequest, which now holds the password token and
            // the PASSWORD method, travels with the send-SMS event.
            Application.raiseEvent(Events.newNetworkEvent(
                    VotingEvent.VOTE_AUTH_SEND_SMS,
                    new ResolutionTargetData(data.getResolutionId(), data.getRecord(), data.getContext(), data.getTitle(), context)
            ).build());
        } else {
            // Any other step type is not handled here: the user sees the unexpected-error message,
            // and their vote is reverted if it is their own.
            logger.error("Unknown next vote authentication steps. Next step is {}.", authStep);
            showUnexpectedError(data.getResolutionId(), data.getRecord());
        }
    }

    @Override
    protected void handleAuthError(MultifactorResponse resp, ResolutionTargetData data) {
        LoginErrorCode errCode = LoginErrorCode.fromCode(resp.getError().getCode());
        // Logs out the locked user on the UI thread and wipes the local data in the background
        final Consumer<Runnable> c = (t) -> {
            SwtUtils.runOnUi((Runnable) () -> {
                WaitWindow.closeAll();
                LoginManager.logoutWithMessage("Account is locked during vote authentication");
                // The error handler passed in runs on the UI thread, only after the wait windows
                // are closed and logoutWithMessage has returned.
                t.run();
            }, false);
            // Failures of the data wipe are only logged, through the error callback.
            LogicExecutor.execute((BackgroundTask) new DeviceWiper()::wipeDeviceData,
                    err -> logger.error("An error occurred while attempting to wipe data of a locked user while authenticating vote.", err));
        };
        // For these three codes, the server's error details feed the incorrect-password message,
        // and the user's own cast vote is reverted through showErrorDetail.
        if (LoginErrorCode.INVALID_LOGIN_COMBINATION.equals(errCode)
                || LoginErrorCode.INVALID_LOGIN_COMBINATION_WARN_DISABLE.equals(errCode)
                || LoginErrorCode.INVALID_LOGIN_COMBINATION_LAST_WARN_DISABLE.equals(errCode)) {
           showErrorDetail(MessageKey.AUTHENTICATION_INCORRECT_PASSWORD_TITLE,
                   DeviceIds.getAuthIncorrectMessage(resp.getErrorDetails()),
                   data.getResolutionId(),
                   data.getRecord(),
                   ErrorCategory.GENERAL);
        } else if (LoginErrorCode.USER_DISABLED_LOGIN_ATTEMPTS.equals(errCode)
                || LoginErrorCode.AD_USER_DISABLED.equals(errCode)
                || LoginErrorCode.AD_USER_LOCKED.equals(errCode)
                || LoginErrorCode.AD_USER_LOCKED_BY_CONVENE.equals(errCode)) {
            // Disabled or locked accounts end the session: logout and the data wipe run, and
            // LoginErrorHandler then handles the original error code.
            c.accept(() -> new LoginErrorHandler().handleLoginError(errCode.getCode()));
        } else {
            super.handleAuthError(resp, data);
        }
    }

    @Override
    protected AuthStepType getNextMethod() {
        // PASSWORD is recorded as the CastVoteRequest's auth method once the check succeeds.
        return AuthStepType.PASSWORD;
    }

    @Override
    protected void populateRequest(MultifactorRequest req, ResolutionTargetData data) {
        // The label of ResolutionLabeledTargetData is the only parameter added. Any other data
        // type throws, and VoteAuthHandler.handleEvent does not catch that exception.
        if (data instanceof ResolutionLabeledTargetData) {
            ResolutionLabeledTargetData canonicalData = (ResolutionLabeledTargetData) data;
            req.addParams(canonicalData.getLabel());
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }

}
