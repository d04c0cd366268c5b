/*
 * Decides how a vote must be authenticated before it is cast. handleEvent asks the required-auth
 * web service for the steps that apply to the vote's key and label and blocks on the reply.
 * Failure replies, unknown steps and exceptions become offline, general or unexpected errors
 * through the inherited helpers. When no steps are required, it raises the cast-vote network event
 * with ResolutionRemarksData, the type CastVoteHandler accepts. Otherwise it builds a
 * CastVoteRequest carrying the required factors and either opens the password modal or requests an
 * SMS.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.network.ServerError;
import com.tortaro.anywherepad.auth.multifactor.AuthSteps;
import com.tortaro.anywherepad.auth.multifactor.RequiredAuthResponse;
import com.tortaro.anywherepad.auth.multifactor.RequiredAuthWebService;
import com.tortaro.anywherepad.auth.multifactor.VoteSignRequest;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.resolution.data.ResolutionKeyLabelData;
import com.tortaro.anywherepad.resolution.data.ResolutionRemarksData;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.E.e.event.VoteNotesEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.model.IModel;
import com.tortaro.richtext.PlainLabel;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteAuthHandler2 extends VoteErrorHandler {
    private static final Logger LOG = LoggerFactory.getLogger(VoteAuthHandler2.class);
    /**
     * One web service client is created per handler instance and reused for each event it handles.
     */
    private final RequiredAuthWebService authenticator = new RequiredAuthWebService();

    @Override
    public void handleEvent(final NetworkEvent netEvent) {
        IEventData eventData = netEvent.getEventData();
        if (eventData instanceof ResolutionKeyLabelData) {
            ResolutionKeyLabelData data = (ResolutionKeyLabelData) eventData;
            try {
                LOG.info("Checking the required vote authentication for vote items/resolution...");
                // get() blocks until the service answers; failures inside the request arrive as
                // ExecutionException and are sorted by cause below.
                RequiredAuthResponse response =
                    (RequiredAuthResponse) authenticator.request(VoteSignRequest.forVote(data.getKey(), data
                        .getLabel())).get();
                // A null reply is handled the same way as having no connection.
                if (response == null) {
                    LOG.error("A null result was returned while getting the required vote authentication.");
                    showOfflineError(data.getResolutionId(), data.getRecord());
                    return;
                }
                if (!response.isSuccess()) {
                    ServerError error = response.getError();
                    LOG.error(
                        "An error was returned while getting the required vote authentication. Error code: {} Message: {}",
                        error.getCode(), error.getMessage());
                    showError(new PlainLabel(error.getCode(), error.getMessage()), data.getResolutionId(),
                        data.getRecord(), ErrorCategory.GENERAL);
                    return;
                }
                // A null AuthSteps is handled as an unknown step value, and the raw value is
                // logged for diagnosis.
                AuthSteps steps = response.getAuthSteps();
                LOG.info("Returned required vote authentication steps is {}.", response.getRequiredAuthSteps());
                if (steps == null) {
                    LOG.error("Unknown required vote authentication steps. Retrieved value is {}.",
                        response.getRequiredAuthSteps());
                    showUnexpectedError(data.getResolutionId(), data.getRecord());
                    return;
                }
                if (AuthSteps.NONE.equals(steps)) {
                    Application.raiseEvent(Events.newNetworkEvent(VotingEvent.CAST_VOTE_NETWORK,
                        new ResolutionRemarksData(data.getResolutionId(), data.getRecord(), data.getContext(), data
                            .getTitle())).build());
                    return;
                }
                // A missing record yields an empty user id rather than a NullPointerException.
                String userId = data.getRecord() == null ? "" : data.getRecord().getUserId();
                CastVoteRequest req =
                    new CastVoteRequest(data.getResolutionId(), userId, data.getContext().getCode(), data.getTitle());
                // Each factor required by the steps is added to the request, which is then carried
                // onward by the event raised next.
                steps.getFactors().forEach(req::addItem);
                // Password, with or without SMS, opens the password modal; SMS alone goes straight
                // to the send-SMS network event; any other steps value raises nothing.
                if (AuthSteps.PASSWORD.equals(steps) || AuthSteps.PASSWORD_AND_SMS.equals(steps)) {
                    Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_VOTE_AUTH_PASSWORD_MODAL,
                        new VoteNotesEvent(req, data.getResolutionId(), data.getRecord(), data.getContext(), data
                            .getTitle()), IModel.class).build());
                } else if (AuthSteps.SMS.equals(steps)) {
                    Application.raiseEvent(Events.newNetworkEvent(VotingEvent.VOTE_AUTH_SEND_SMS,
                        new ResolutionTargetData(data.getResolutionId(), data.getRecord(), data.getContext(), data
                            .getTitle(), req)).build());
                }
            } catch (final ExecutionException e) {
                // An IOException cause is read as the app being offline; any other cause is
                // reported as an unexpected error.
                if (e.getCause() instanceof IOException) {
                    LOG.error("An error occurred while authenticating vote. Possibly offline.", e);
                    showOfflineError(data.getResolutionId(), data.getRecord());
                } else {
                    LOG.error("An error occurred while authenticating vote.", e);
                    showUnexpectedError(data.getResolutionId(), data.getRecord());
                }
            } catch (InterruptedException e) {
                LOG.error("An error occurred while getting the required vote authentication.", e);
                showUnexpectedError(data.getResolutionId(), data.getRecord());
            }
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }
}
