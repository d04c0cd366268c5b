package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionResyncResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A helper class for {@link ConversationsSession} to handle the logic of
 * watching for breaks in the notification sequence and calling
 * subscription_resync when necessary.
 * <p>
 * The two states are, unbrokenSequence, in which everything is fine and
 * brokenSequence, in which we start keeping track of all notifications we see,
 * in case we repair the breakage. If we see 20 unacked notifications while in
 * the brokenSequence state, we call subscription_resync and go to a third state:
 * resyncPending. In which we don't do anything until the call to
 * subscription_resync returns.
 * <p>
 * This class is the consuming completion function for the
 * subscription_resync {@link ConversationsRpcFuture}.
 *
 */
public class ConversationsSessionSyncState implements ConversationsRpcFuture.ConsumerCallback<SubscriptionResyncResponseData> {
    /**
     * Always one of the three state objects below; each ack replaces it with whatever state
     * handled that ack.
     */
    private SyncState currentState;
    /**
     * Starts at 0, so the first sequence number that keeps the sequence unbroken is 1.
     */
    private Integer latestUnbrokenSeqNum = 0;
    private Integer startOfBrokenSequence = null;
    /**
     * Holds the acks seen since the break; its size is what RESYNC_THRESHOLD is compared against.
     */
    private final List<Integer> acksDuringBrokenSequence = new ArrayList<>(20);
    private final FetchedConversationUpdatesConsumer fetchConversationUpdatesConsumer;
    private final ConversationLogger logger;

    // after this many unacked notifications, we'll call subscription_resync.
    private static final int RESYNC_THRESHOLD = 20;
    private final ConversationsSession session;

    protected ConversationsSessionSyncState(FetchedConversationUpdatesConsumer fetchConversationUpdatesConsumer, ConversationsSession session) {
        // Instance field initializers, including the three state objects, run before this body, so
        // the state is never null here.
        this.currentState = unbrokenSequenceState;
        this.fetchConversationUpdatesConsumer = fetchConversationUpdatesConsumer;
        this.logger = session.getLogger();
        this.session = session;
    }

    /**
     * synchronized so that the state and the fields it changes are updated one ack at a time.
     */
    public synchronized void acknowledgeSequenceNumber(Integer ackedSeqNum) {
        if (ackedSeqNum == null) {
            // nothing to acknowledge without a sequence number.
            return;
        }
        currentState = currentState.acknowledgeSequenceNumber(ackedSeqNum);
    }

    private interface SyncState {
        /**
         * This function can have other side-effects besides just returning the
         * next state. It, for example, is responsible for calling out to
         * subscriptionResync().
         *
         * @param ackedSeqNum
         */
        public SyncState acknowledgeSequenceNumber(Integer ackedSeqNum);
    }

    private final SyncState unbrokenSequenceState = new SyncState() {
        @Override
        public SyncState acknowledgeSequenceNumber(Integer ackedSeqNum) {
            final int expectedSeqNum = latestUnbrokenSeqNum + 1;
            // Comparing the Integer with an int unboxes it, so this is a value comparison.
            final boolean isSeqNumExpected = ackedSeqNum == expectedSeqNum;
            if (isSeqNumExpected) {
                latestUnbrokenSeqNum = ackedSeqNum;
                return unbrokenSequenceState;
            }
            else {
                // The first missing number becomes the repair target, e.g. latest 4 and ack 7 make
                // it 5.
                startOfBrokenSequence = expectedSeqNum;
                acksDuringBrokenSequence.clear();
                if (ackedSeqNum > expectedSeqNum) {
                    acksDuringBrokenSequence.add(ackedSeqNum);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Notification sequence broken. Got " + ackedSeqNum + " expected " + expectedSeqNum + ".");
                }
                return brokenSequenceState;
            }
        }
    };

    private final SyncState brokenSequenceState = new SyncState() {
        @Override
        public SyncState acknowledgeSequenceNumber(Integer ackedSeqNum) {
            acksDuringBrokenSequence.add(ackedSeqNum);
            // equals compares values; with two Integers, == would compare references.
            if (ackedSeqNum.equals(startOfBrokenSequence)) {
                return repairBrokenState();
            }
            // The check is for exact equality, so the resync is triggered once and the state is
            // then left.
            if (acksDuringBrokenSequence.size() == RESYNC_THRESHOLD) {
                // The resync result comes back through accept below, which returns to the unbroken
                // state.
                session.subscriptionResyncInternally().thenAccept(ConversationsSessionSyncState.this);
                logger.info("Notification sequence broken with " + RESYNC_THRESHOLD + " unacknowledged notifications. Will call resync.");
                return cleanupThenSwitchState(resyncPendingState);
            }
            return brokenSequenceState;
        }

        // Only called right after the matching ack was added, so the list is never empty here.
        private SyncState repairBrokenState() {
            Collections.sort(acksDuringBrokenSequence);
            final Integer firstAck = acksDuringBrokenSequence.get(0);
            final Integer lastAck = acksDuringBrokenSequence.get(acksDuringBrokenSequence.size() - 1);

            // After sorting, a gap-free run spans size minus one, e.g. 5,6,7 gives 7 - 5 == 2.
            final boolean entireListIsUnbroken = ((lastAck - firstAck) == (acksDuringBrokenSequence.size() - 1));
            if (entireListIsUnbroken) {
                latestUnbrokenSeqNum = lastAck;
                if (logger.isDebugEnabled()) {
                    logger.debug("Broken sequence from " + firstAck + " to " + lastAck + " was repaired.");
                }
                return cleanupThenSwitchState(unbrokenSequenceState);
            }

            // Drains the leading contiguous run: 5,6,8,9 sets latest to 6, leaves 8,9 and moves
            // the break to 7.
            int expectedSeqNum = firstAck;
            for (Iterator<Integer> ackIterator = acksDuringBrokenSequence.iterator(); ackIterator.hasNext();) {
                final Integer seqNum = ackIterator.next();
                if (seqNum != expectedSeqNum) {
                    break;
                }
                latestUnbrokenSeqNum = seqNum;
                ackIterator.remove();
                expectedSeqNum++;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Broken sequence from " + firstAck + " to " + (expectedSeqNum - 1) + " was repaired.");
            }

            // the sequence is now broken at the next missing number.
            startOfBrokenSequence = expectedSeqNum;
            return brokenSequenceState;
        }

        private SyncState cleanupThenSwitchState(SyncState newState) {
            startOfBrokenSequence = null;
            acksDuringBrokenSequence.clear();
            return newState;
        }
    };

    private final SyncState resyncPendingState = new SyncState() {
        @Override
        public SyncState acknowledgeSequenceNumber(Integer ackedSeqNum) {
            // acks are ignored until the resync completes.
            return resyncPendingState;
        }
    };

    /**
     * Completion callback for subscription_resync: updates go to the consumer first, then the
     * sequence resets to the server's number.
     */
    @Override
    public void accept(SubscriptionResyncResponseData result) throws Exception {
        fetchConversationUpdatesConsumer.acceptUpdates(result.toFetchNotificationsNotif());

        // we sync to the sequence number at the time of the resync.
        latestUnbrokenSeqNum = result.synchronized_seq_num;
        currentState = unbrokenSequenceState;
    }

    /**
     * Returns the latest sequence number of the unbroken notification sequence.
     *
     * @return
     */
    public Integer getLatestSequenceNumber() {
        // Reads the number without clearing or changing any state.
        return latestUnbrokenSeqNum;
    }
}
