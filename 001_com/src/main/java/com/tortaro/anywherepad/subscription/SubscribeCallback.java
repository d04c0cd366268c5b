/*
 * Handles the response to a single subscribe request made by SubscriptionManager. On success it
 * removes the subscription from the manager's set and passes the response to the optional caller
 * callback. On error it passes the exception on first, then asks the manager to retry with the
 * same callback. The retry goes ahead even when that callback is null.
 */
package com.tortaro.anywherepad.subscription;

import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.conversation2.SubscriptionData;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscribeCallback extends ResponseCallback<SubscriptionNotifsFetchResponseData> {

    private static final Logger LOG = LoggerFactory.getLogger(SubscribeCallback.class);

    private final SubscriptionFetchCallback callback;
    private final SubscriptionManager manager;
    private final SubscriptionData subscription;

    public SubscribeCallback(SubscriptionFetchCallback callback, SubscriptionManager manager, SubscriptionData subscription) {
        this.callback = callback;
        this.manager = manager;
        this.subscription = subscription;
    }

    @Override
    public final void onSuccess(SubscriptionNotifsFetchResponseData response) {
        LOG.info(String.format("Successfully subscribed to %s", subscription));
        // Once the entry is removed, any retry still waiting for this subscription finds it
        // missing and does not resend.
        manager.getSubscriptions().remove(subscription);
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public final void onError(Exception e) {
        // try resubscribing
        LOG.error(String.format("Error on subscribe to %s", subscription));

        if (callback != null) {
            callback.onError(e);
        }
        // The retry happens only if the entry is still in the set, so an unsubscribe ends the
        // loop. A server that keeps failing causes repeated attempts, spaced at least
        // resubscribeDelayMs apart, and the callback receives every error.
        manager.resubscribeAsync(subscription, callback);
    }
}
