/*
 * Handles the result of the overview subscription fetch started by sendSubscribe. On success it
 * marks the overview as pending, rebuilds it through refreshSubscription and raises a UI event
 * that updates the overview badges. On error it only logs and marks the overview pending, so the
 * next refreshSubscription rebuilds it.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.subscription.SubscriptionFetchCallback;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;

class OverviewSubscriptionCallback extends SubscriptionFetchCallback {

	final ConversationManager manager;

	OverviewSubscriptionCallback(ConversationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(SubscriptionNotifsFetchResponseData data) {
		// Must be set before refreshSubscription, which rebuilds the overview list only while this
		// flag is set.
		manager.overviewPending = true;
		manager.refreshSubscription();

		Application.raiseEvent(
			Events.newUIEvent(ConversationEvent.UPDATE_OVERVIEW_BADGES, IModel.class).build());
	}

	@Override
	public void onError(Exception e) {
		ConversationManager.logger.warn("Found an exception on overview subscription callback. " + describeError(e), e);
		manager.overviewPending = true;
	}

}
