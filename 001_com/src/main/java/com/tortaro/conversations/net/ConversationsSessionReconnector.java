/*
 * Keeps what a session needs to restore after a reconnect: the active subscriptions, the requests
 * that could not be delivered, and a retry budget. initializeReconnect sends subscription_start
 * again for each registered subscription with "auto"/after fetch arguments and waits for all of
 * them. It then resends each queued request that is still pending over the session's socket and
 * removes it from the queue. Callers pace their attempts with shouldReconnect,
 * registerReconnectAttempted and getReconnectionDelayMillis, and restore the budget with
 * resetRetriesRemaining.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.FetchMemosRange;
import com.tortaro.conversations.net.rpc.api.RpcType;
import com.tortaro.conversations.net.rpc.api.notifications.RpcNotification;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionEndParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ConversationsSessionReconnector {
	
	public static final int DEFAULT_REOPEN_CONNECTION_RETRIES = 10;
	public static final long DEFAULT_REOPEN_CONNECTION_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(30);
	
	/**
	 * Counts down from the limit. setReconnectRetries leaves it unchanged until
	 * resetRetriesRemaining copies reconnectionRetries into it.
	 */
	private int reconnectRetriesRemaining = DEFAULT_REOPEN_CONNECTION_RETRIES;
	private int reconnectionRetries = DEFAULT_REOPEN_CONNECTION_RETRIES;
	private long reconnectionDelayMillis = DEFAULT_REOPEN_CONNECTION_DELAY_MILLIS;
	
	private final Set<SubscriptionStartParams> subscriptions = new HashSet<>();
	private final List<PendingRpcRequest> undeliveredMessages = new ArrayList<>();
	
	
	
	public void initializeReconnect(final ConversationsSession session)
	throws Exception 
	{
		final ConversationLogger logger = session.getLogger();
		
		List<ConversationsRpcFuture<RpcNotification>> pendingSubscriptionFutures 
		= new ArrayList<>(subscriptions.size());
		
		// All subscription RPCs are sent before any is awaited, so they run concurrently. A
		// failing get throws out of this method before any queued message is resent.
		for (SubscriptionStartParams params : subscriptions) {
			SubscriptionStartParams newSubscriptionParams =  
					params.newWithDifferentFetchArgs("auto", FetchMemosRange.after);
			
			ConversationsRpcFuture<RpcNotification> subscriptionFuture
			= session.callRpcFromInternal(RpcType.subscription_start, newSubscriptionParams);
			
			pendingSubscriptionFutures.add(subscriptionFuture);
		}
		
		for (ConversationsRpcFuture<RpcNotification> subscriptionFuture : pendingSubscriptionFutures) {
			subscriptionFuture.get();
		}
		
		final ConversationsSessionSocket socket = session.getSocket();
		
		final List<PendingRpcRequest> retryMessages;
		// The queue is copied under its lock, so sending can proceed while other threads enqueue
		// or dequeue.
		synchronized (undeliveredMessages) {
			retryMessages = new ArrayList<>(undeliveredMessages);
		}
		
		for (PendingRpcRequest message : retryMessages) {
			// Requests that finished in the meantime, for example by timing out, are logged and
			// dropped rather than resent; in either case they leave the queue.
			if (message.isComplete()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Dropped enqueued message: " + message.rpc.getJson());
				}
			} else {
				socket.sendMessage(message);
			}
			
			dequeueUndeliveredMessage(message);
		}
	}
	
	
	/**
	 * With a limit of 10, after ten registerReconnectAttempted calls the count reaches 0 and this
	 * returns false.
	 */
	public boolean shouldReconnect() {
		if (reconnectRetriesRemaining <= 0) {
			return false;
		}
		return true;
	}


	public void registerReconnectAttempted() {
		reconnectRetriesRemaining--;
	}


	public void resetRetriesRemaining() {
		this.reconnectRetriesRemaining = reconnectionRetries;
	}
	
	
	public long getReconnectionDelayMillis() {
		// No delay while no retry has been used yet.
		if (reconnectRetriesRemaining >= reconnectionRetries) {
			return 0;
		}
		
		return reconnectionDelayMillis;
	}


	public void registerSubscriptionStart(final SubscriptionStartParams params) {
		subscriptions.add(params);
	}


	public void registerSubscriptionEnd(final SubscriptionEndParams params) {
		subscriptions.remove(params);
	}


	public void enqueueUndeliveredMessage(final PendingRpcRequest message) {
		synchronized (undeliveredMessages) {
			undeliveredMessages.add(message);
		}
	}


	public void dequeueUndeliveredMessage(final PendingRpcRequest message) {
		synchronized (undeliveredMessages) {
			undeliveredMessages.remove(message);
		}
	}
	
	
	/**
	 * Sets only the limit; the current count changes on the next resetRetriesRemaining.
	 */
	public ConversationsSessionReconnector setReconnectRetries(
			int reopenConnectionRetries) {
		this.reconnectionRetries = reopenConnectionRetries;
		return this;
	}

	public ConversationsSessionReconnector setReconnectionDelayMillis(
			long reconnectionDelayMillis) {
		this.reconnectionDelayMillis = reconnectionDelayMillis;
		return this;
	}
}
