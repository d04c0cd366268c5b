/*
 * Fetches subscription notifications over the manager's shared session as a task queued on its
 * session executor. The task blocks until SubscriptionNotifsCallback, which receives this task and
 * with it the completion runnable, has run, so the next queued request starts only after it.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionNotifsFetchParams;

import java.util.concurrent.Callable;

class FetchNotifsTask implements Callable<SubscriptionNotifsFetchResponseData> {
	final SubscriptionNotifsFetchParams params;
	final Runnable onComplete;
	final ConversationManager manager;

	FetchNotifsTask(ConversationManager manager, SubscriptionNotifsFetchParams params, Runnable runnable) {
		this.manager = manager;
		this.params = params;
		this.onComplete = runnable;
	}

	public SubscriptionNotifsFetchResponseData fetchNotifications() throws Exception {
		return manager.session.subscriptionNotifsFetch(params)
			.thenAccept(new SubscriptionNotifsCallback(this))
			.get();
	}

	@Override
	public SubscriptionNotifsFetchResponseData call() throws Exception {
		return fetchNotifications();
	}
}
