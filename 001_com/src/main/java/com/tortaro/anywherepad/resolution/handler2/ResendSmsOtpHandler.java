/*
 * Handles a resend of the SMS one-time password during vote authentication, as a VoteAuthHandler
 * subclass. It names RESEND_SMS as its multifactor action. On success it raises a UI event that
 * updates the OTP modal with the response's phone details and retry interval. It names no next
 * authentication step.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.MultifactorAction;
import com.tortaro.anywherepad.auth.multifactor.MultifactorResponse;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.data.ResolutionTargetData;
import com.tortaro.anywherepad.resolution.service.CastVoteRequest;
import com.tortaro.anywherepad.E.e.event.VoteContextEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

/**
 * Resend SMS OTP upon vote request.
 */
public class ResendSmsOtpHandler extends VoteAuthHandler {

	/**
	 * Selects the SMS resend as the multifactor action this handler performs.
	 */
	@Override
	protected MultifactorAction getAuthStep() {
		return MultifactorAction.RESEND_SMS;
	}

	/**
	 * The vote request is not cast here; the original request travels with the new OTP details so
	 * the confirmation modal keeps it.
	 */
	@Override
	protected void onAuthSuccess(MultifactorResponse multifactorResponse,
			ResolutionTargetData target, CastVoteRequest request) {

		// Send the resent OTP details to the vote confirmation page
		Application.raiseEvent(Events.newUIEvent(VotingEvent.UPDATE_VOTE_AUTH_OTP_MODAL,
				new VoteContextEvent(
					request,
					multifactorResponse.getSmsPhoneNo(),
					multifactorResponse.getSmsPrefix(),
					multifactorResponse.getRetryInterval()),
				IModel.class)
				.build());
	}

	@Override
	protected AuthStepType getNextMethod() {
		return null;
	}
}
