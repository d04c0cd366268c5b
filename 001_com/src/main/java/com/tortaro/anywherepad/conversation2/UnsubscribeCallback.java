/*
 * Completes switchToOverview: once the server confirms the old subscription has ended, it
 * subscribes to the overview. On failure it only logs the error, and the overview subscription is
 * not sent.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

class UnsubscribeCallback extends ResponseCallback<Void> {

	final SubscriptionStartParams subscriptionParams;
	final ConversationManager manager;
	
	UnsubscribeCallback(ConversationManager manager, SubscriptionStartParams subscriptionParams) {
		this.manager = manager;
		this.subscriptionParams = subscriptionParams;
	}

	@Override
	protected void onSuccess(Void data) {
		ConversationManager.logger.info("Successfully unsubscribed from meeting: " + subscriptionParams.id + ". Now subscribing to overview");
		manager.subscribeOverview();
	}

	@Override
	protected void onError(Exception e) {
		ConversationManager.logger.error("Failed to leave from current meeting subscription. " + describeError(e), e);
	}
}
