/*
 * Template for one vote authentication step run against MultifactorWebService. handleEvent builds
 * a request from the subclass's step and the event's CastVoteRequest, lets populateRequest add
 * parameters, and blocks on the response future. A failed response goes to handleAuthError. A
 * successful one first has its token and the next auth method stored on the CastVoteRequest and
 * then goes to onAuthSuccess. Errors are shown through VoteErrorHandler, which also reverts the
 * logged-in user's own vote.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.network.ServerError;
import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorRequest;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.auth.multifactor.MultifactorWebService;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.richtext.PlainLabel;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.NetworkEvent;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class VoteAuthHandler extends VoteErrorHandler {

    private static final Logger logger = LoggerFactory.getLogger(VoteAuthHandler.class);

    private final MultifactorWebService authenticator;

    public VoteAuthHandler() {
        authenticator = new MultifactorWebService();
    }

    protected abstract MultifactorAction getAuthStep();
    protected abstract void onAuthSuccess(MultifactorResponse resp, ResolutionTargetData data, CastVoteRequest context);
    protected abstract AuthStepType getNextMethod();

    /**
     * The default adds no parameters; subclasses add the input their step needs.
     */
    protected void populateRequest(MultifactorRequest req, ResolutionTargetData data) {
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        final IEventData eventData = event.getEventData();
        if (eventData instanceof ResolutionTargetData) {
            final ResolutionTargetData data = (ResolutionTargetData) eventData;
            // Only ExecutionException and InterruptedException are caught here. Runtime
            // exceptions, such as populateRequest rejecting the data, propagate to the caller.
            try {
                CastVoteRequest context = data.getTarget();
                MultifactorRequest req = new MultifactorRequest(getAuthStep(), context);
                populateRequest(req, data);
                // future.get blocks the event-handling thread until the service answers or fails.
                Future<?> future = authenticator.request(req);
                MultifactorResponse resp = (MultifactorResponse) future.get();
                // A null result is treated like lost connectivity, so the offline message is
                // shown.
                if (resp == null) {
                    logger.error("A null result was returned while authenticating vote.");
                    showOfflineError(data.getResolutionId(), data.getRecord());
                } else if (!resp.isSuccess()) {
                    ServerError err = resp.getError();
                    logger.error("An error was returned while authenticating vote. Error code: {} Message: {}", err.getCode(), err.getMessage());
                    handleAuthError(resp, data);
                } else {
                    // The token and method must be on the CastVoteRequest before onAuthSuccess
                    // runs, because subclasses pass that same object on with the next event.
                    context.setAuthToken(resp.getAuthToken());
                    AuthStepType nextMethod = getNextMethod();
                    // A null next method keeps whatever method the request already had.
                    if (nextMethod != null) {
                        context.setAuthMethod(nextMethod);
                    }
                    onAuthSuccess(resp, data, context);
                }
            } catch (ExecutionException e) {
                // An IOException cause is reported as offline; any other cause, and an
                // interruption below, is reported as an unexpected error.
                if (e.getCause() instanceof IOException) {
                    logger.error("An error occurred while authenticating vote. Possibly offline.", e);
                    showOfflineError(data.getResolutionId(), data.getRecord());
                } else {
                    logger.error("An error occurred while authenticating vote.", e);
                    showUnexpectedError(data.getResolutionId(), data.getRecord());
                }
            } catch (InterruptedException ex) {
                logger.error("An error occurred while authenticating vote.", ex);
                showUnexpectedError(data.getResolutionId(), data.getRecord());
            }
        } else {
            // Events without ResolutionTargetData are rejected before any request is made.
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }

    /**
     * Fallback for error codes a subclass does not handle: the server's own code and message are
     * shown in the GENERAL category.
     */
    protected void handleAuthError(MultifactorResponse resp, ResolutionTargetData data) {
        ServerError err = resp.getError();
        showError(new PlainLabel(err.getCode(), err.getMessage()),
                data.getResolutionId(), data.getRecord(), ErrorCategory.GENERAL);
    }

}
