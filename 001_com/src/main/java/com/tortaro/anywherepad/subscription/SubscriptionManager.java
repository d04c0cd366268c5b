/*
 * Keeps the set of subscriptions that have been requested but not yet confirmed, and sends
 * subscribe and unsubscribe calls through a ConversationManager. subscribe adds the entry and
 * sends the request with a SubscribeCallback, which removes the entry on success or calls
 * resubscribeAsync on error. resubscribeAsync waits on a pool thread, then subscribes again only
 * if the entry is still present; because unsubscribe removes the entry, it cancels any pending
 * retries. One lock object orders changes to the set with the client calls, and shutdown stops the
 * retry pool.
 */
package com.tortaro.anywherepad.subscription;

import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.conversation2.SubscriptionData;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionEndParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionManager {

    private static final Logger log = LoggerFactory.getLogger(SubscriptionManager.class);

    /**
     * Delay before each retry attempt, in milliseconds.
     */
    static final long resubscribeDelayMs = 500L;

    /**
     * Guards subscribe, the retry check and unsubscribe. The set is also a synchronized set
     * because SubscribeCallback removes entries without taking this lock.
     */
    private final Object lock = new Object();
    private final ConversationManager client;
    private final ExecutorService executor;
    private final Set<SubscriptionData> subscriptions;

    public SubscriptionManager(ConversationManager client) {
        this.client = Objects.requireNonNull(client);
        subscriptions = Collections.synchronizedSet(new HashSet<>());
        // A cached pool can start a new thread for each retry, and that thread sleeps for the
        // whole delay.
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Returns the live synchronized set, not a copy. Code that iterates over it must synchronize
     * on the set itself.
     */
    public Set<SubscriptionData> getSubscriptions() {
        return subscriptions;
    }

    public void subscribe(SubscriptionData subscription, SubscriptionFetchCallback callback) {
        synchronized (lock) {
            log.info(String.format("Sending subscribe %s", subscription));
            // The entry is added before sending, so a success callback that removes it cannot be
            // followed by a stale add that leaves it stuck in the set.
            subscriptions.add(subscription);
            SubscribeCallback subscribeCallback = new SubscribeCallback(callback, this, subscription);
            SubscriptionStartParams params = ConversationSessions.subscriptionStartParams(subscription.getType(), subscription.getSubscriptionId());
            client.subscribeConversation(params, subscribeCallback);
        }
    }

    public void resubscribeAsync(SubscriptionData subscription, SubscriptionFetchCallback callback) {
        log.info(String.format("Resubscribing asynchronously to %s...", subscription));
        // The sleep happens outside the lock, so other calls are not blocked during the delay. If
        // the thread is interrupted, for example by shutdownNow, the interrupt flag is restored
        // and the retry is dropped.
        executor.submit(() -> {
            try {
                Thread.sleep(resubscribeDelayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            synchronized (lock) {
                if (subscriptions.contains(subscription)) {
                    // subscribe takes the same lock again. Java monitors are reentrant, so this
                    // nested call does not deadlock.
                    subscribe(subscription, callback);
                } else {
                    log.warn(String.format("Subscription to %s has been halted already. Not attempting to resubscribe.", subscription));
                }
            }
        });
    }

    public void unsubscribe(SubscriptionData subscription, ResponseCallback<Void> callback) {
        synchronized (lock) {
            log.info(String.format("Unsubscribing from %s", subscription));
            // The entry is removed before the server call, so any retry already scheduled for this
            // subscription skips resubscribing.
            subscriptions.remove(subscription);
            client.unsubscribeConversation(new SubscriptionEndParams(subscription.getType(), subscription.getSubscriptionId()), callback);
        }
    }

    public void shutdown() {
        // Interrupts retry tasks that are sleeping, and they return without resubscribing. Tasks
        // that have not started are never run.
        executor.shutdownNow();
    }
}
