package com.tortaro.conversations.net;

import com.tortaro.conversations.net.exceptions.RpcException;
import com.tortaro.conversations.net.exceptions.RpcTimeoutException;
import com.tortaro.conversations.net.rpc.api.RpcResponseStatus;
import com.tortaro.conversations.net.rpc.api.notifications.RpcNotification;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The component that manages RPC requests and responses. This includes executing
 * the consumers once the RPC completes.
 */
public class ConversationsSessionRpcExecutor {

    /**
     * Inner, not static, because a run reads the session timeout, the pending map and the shared
     * scheduler of its executor. All tasks run on one scheduler thread, one at a time.
     */
    public class RpcTimeoutTask implements Runnable {
        private final String rpcId;
        private final ConversationsRpcFutureImpl<?> future;

        /**
         * Zero means never deferred. Volatile so the scheduler thread sees deferrals recorded on
         * other threads.
         */
        private volatile long deferredTimestamp = 0;
        private volatile long lastScheduledTimeoutMillis = 0;
        private ScheduledFuture<?> taskSchedule;

        public RpcTimeoutTask(String rpcId, ConversationsRpcFutureImpl<?> future) {
            this.rpcId = rpcId;
            this.future = future;
        }

        /**
         * Each call schedules a fresh run using the session's current timeout. The earlier handle
         * is replaced, not cancelled, so only the latest schedule can be cancelled.
         */
        public RpcTimeoutTask scheduleTimeout() {
            this.lastScheduledTimeoutMillis = session.getRpcTimeoutMilliseconds();
            this.taskSchedule = rpcTimeoutExecutor.schedule(this, lastScheduledTimeoutMillis, TimeUnit.MILLISECONDS);
            return this;
        }

        public void cancelTimeout() {
            // Null until scheduleTimeout has run. Cancelling with true may interrupt a run that is
            // in progress.
            if (taskSchedule != null) this.taskSchedule.cancel(true);
        }

        // Only records the deferral; the scheduled run decides whether to reschedule.
        public void deferTimeout() {
            // Replace the existing deferral timestamp only if the new one is larger.
            long newDeferTimestamp = System.currentTimeMillis();
            // Keeps only the latest deferral, so several deferrals inside one period do not add
            // up.
            if (newDeferTimestamp > deferredTimestamp) {
                deferredTimestamp = newDeferTimestamp;
            }
        }

        @Override
        public void run() {
            // A deferral within the last timeout period grants another full period.
            boolean timestampIsDeferred = (deferredTimestamp == 0) 
                    ? false 
                    : (System.currentTimeMillis() - deferredTimestamp) < lastScheduledTimeoutMillis;
            // Example: with a 30000 ms period and a deferral 10000 ms before this run, the RPC
            // gets a new 30000 ms period from now, not 20000 ms.
            if (timestampIsDeferred) {
                this.scheduleTimeout();
            } else {
                // Removing the entry is what claims it. If a response already removed it, the RPC
                // is treated as answered and nothing is done.
                boolean didTimeout = (null != pendingRpcs.remove(this.rpcId));
                if (didTimeout && !future.isComplete()) {
                    RpcTimeoutException timeoutException = new RpcTimeoutException(
                            this.rpcId, session.getRpcTimeoutMilliseconds(), TimeUnit.MILLISECONDS);
                    future.completeExceptionally(timeoutException);
                }
            }
        }

    }

    public static class RegistrationResult {
        public final ConversationsRpcFutureImpl<RpcNotification> future;
        public final PendingRpcRequest pendingRpc;
        public RegistrationResult(
                ConversationsRpcFutureImpl<RpcNotification> future, PendingRpcRequest pendingRpc) {
            this.future = future;
            this.pendingRpc = pendingRpc;
        }
    }

    private final ConversationsSession session;
    private final ConversationsSessionSyncState syncState;
    private final ConversationLogger logger;
    private final ConcurrentMap<String, PendingRpcRequest> pendingRpcs = new ConcurrentHashMap<>();

    private final Object executorLock = new Object();
    private ExecutorService externalCompletionExecutor = null;
    private ExecutorService internalCompletionExecutor = null;
    private ScheduledExecutorService rpcTimeoutExecutor = null;

    public ConversationsSessionRpcExecutor(ConversationsSession session) {
        this.session = session;
        this.syncState = session.getSyncState();
        this.logger = session.getLogger();
    }

    /**
     * Opens the RPC executor and start processing.
     */
    public void open() {
        synchronized (executorLock) {
            // Running executors are kept and shut-down ones are replaced, so open can be called
            // again after close.
            externalCompletionExecutor = newExecutor(externalCompletionExecutor);
            internalCompletionExecutor = newExecutor(internalCompletionExecutor);
            if (rpcTimeoutExecutor == null || rpcTimeoutExecutor.isShutdown()) {
                rpcTimeoutExecutor = Executors.newSingleThreadScheduledExecutor();
            }
        }
    }

    /**
     * Closes the RPC executor.
     */
    public void close() {
        synchronized (executorLock) {
            // Shutdown lets tasks already queued finish but rejects new submissions.
            closeExecutor(externalCompletionExecutor);
            closeExecutor(internalCompletionExecutor);
            closeExecutor(rpcTimeoutExecutor);
        }
    }

    /**
     * Registers a new RPC as pending, creating its future and timeout task.
     * The timeout is not scheduled here.
     * 
     * @param rpc the rpc request
     * @param isExternalCaller whether the future completes on the external or the internal completion executor
     * @return the result of the registration
     */
    public RegistrationResult register(ConversationsSessionCodec.RpcRequest rpc, boolean isExternalCaller) {

        // The executor is picked once here and stays with the future, even if open later replaces
        // it.
        ExecutorService completionExecutor = (isExternalCaller) ? externalCompletionExecutor : internalCompletionExecutor;

        ConversationsRpcFutureImpl<RpcNotification> future = new ConversationsRpcFutureImpl<RpcNotification>(rpc.rpc_id)
                .setGetTimeoutMilliseconds(session.getRpcTimeoutMilliseconds())
                .setCompletionExecutor(completionExecutor);

        // The timeout task has to complete the future exceptionally, so it must share the future
        // with the one that the caller will be waiting for.
        RpcTimeoutTask timeoutTask = new RpcTimeoutTask(rpc.rpc_id, future);
        PendingRpcRequest pendingRpc = new PendingRpcRequest(rpc, future, timeoutTask, syncState);
        // Keyed by rpc_id, so a second registration with the same id replaces the first entry.
        pendingRpcs.put(rpc.rpc_id, pendingRpc);

        return new RegistrationResult(future, pendingRpc);
    }

    /**
     * Completes a pending RPC. If the RPC is unknown, it will log an error and do nothing else.
     */
    public void completeRpc(RpcNotification rpcNotif, Integer notifSequenceNumber) {
        PendingRpcRequest pendingRpc = pendingRpcs.remove(rpcNotif.rpc_id);
        if (pendingRpc == null) {
            logger.error("Got rpc_response for unknown RPC call: " + rpcNotif);
        } else {
            // Removed before completion, so a timeout run that comes later finds nothing to claim.
            pendingRpcs.remove(rpcNotif.rpc_id);
            switch (rpcNotif.status) {
                case ok: 
                    pendingRpc.complete(rpcNotif, notifSequenceNumber);
                    break;

                case error: 
                    RpcException errorException = new RpcException(
                            rpcNotif.response_to, rpcNotif.rpc_id,
                            rpcNotif.error_code, rpcNotif.backend_error_message);
                    pendingRpc.completeExceptionally(errorException);
                    break;

                // Any other status drops the entry without completing the future.
                default: // No-op
            }
        }
    }

    /**
     * Executes an RPC consumer asynchronously on the external completion executor.
     * 
     * <p>
     * The consumer is wrapped in a try-catch block:
     * <ul>
     *  <li> If an exception is thrown at the consumer, it is logged and the acknowledgement is NOT fired.
     *  <li> If no exceptions are thrown at the consumer and a sequence number is given, the acknowledgment IS fired.
     * </ul>
     * 
     * <p>
     * This method accepts a pending RPC ID, whose timeout will be deferred before the consumer is submitted.
     * 
     * @param consumer the RPC result consumer
     * @param notifSequenceNumber consumption triggers acknowledgment for this sequence number
     * @param pendingRpcId which pending RPC's timeout to defer
     */
    public void executeConsumption(Runnable consumer, Integer notifSequenceNumber, String pendingRpcId) {
        // Deferred before submission, so the queue wait and the consumer's run count inside a
        // fresh timeout period.
        deferPendingRpcTimeout(pendingRpcId);
        Runnable finalRunnable = null;
        if (notifSequenceNumber == null) {
            finalRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        consumer.run();
                    } catch (Exception e) {
                        logger.error("Consumer error.", e);
                    }
                }
            };
        } else {
            finalRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        consumer.run();
                        // Reached only if the consumer returns normally, so a failed consumer
                        // leaves the sequence number unacknowledged.
                        syncState.acknowledgeSequenceNumber(notifSequenceNumber);
                    } catch (Exception e) {
                        logger.error("Consumer error. Notification will not be acknowledged.", e);
                    }
                }
            };
        }
        // Single-thread executor, so consumers run one at a time in submission order.
        externalCompletionExecutor.submit(finalRunnable);
    }

    public void executeConsumption(Runnable consumer, Integer notifSequenceNumber) {
        executeConsumption(consumer, notifSequenceNumber, null);
    }

    /**
     * Retrieves a pending RPC and defers its future timeout task, allowing for additional
     * processing time for its consumer.
     * @param pendingRpcId the pending RPC ID
     */
    public void deferPendingRpcTimeout(String pendingRpcId) {
        // A null or unknown id is ignored, for example when the RPC has already completed or timed
        // out.
        if (pendingRpcId == null) {
            return;
        } else {
            PendingRpcRequest pendingRpc = pendingRpcs.get(pendingRpcId);
            if (pendingRpc == null) return;
            pendingRpc.deferTimeout();
        }
    }

    private static ExecutorService newExecutor(ExecutorService oldExecutor) {
        if (oldExecutor == null || oldExecutor.isShutdown()) {
            return Executors.newSingleThreadExecutor();
        } else {
            return oldExecutor;
        }
    }

    private static void closeExecutor(ExecutorService executor) {
        if (executor != null) executor.shutdown();
    }

}
