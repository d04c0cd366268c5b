/*
 * Tracks one sent RPC together with its result future, its timeout task and the session's sync
 * state, so that an answer, a failure or a timeout settles the request once. Equality and hashing
 * rest only on the RPC id.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.rpc.api.notifications.RpcNotification;

class PendingRpcRequest {
    public final ConversationsSessionCodec.RpcRequest rpc;
    private final ConversationsRpcFutureImpl<RpcNotification> future;
    private final ConversationsSessionRpcExecutor.RpcTimeoutTask timeoutTask;
    private final ConversationsSessionSyncState syncState;

    public PendingRpcRequest(ConversationsSessionCodec.RpcRequest rpc, ConversationsRpcFutureImpl<RpcNotification> future,
            ConversationsSessionRpcExecutor.RpcTimeoutTask timeoutTask, ConversationsSessionSyncState syncState) {
        this.rpc = rpc;
        this.future = future;
        this.timeoutTask = timeoutTask;
        this.syncState = syncState;
    }

    public void complete(final RpcNotification notif, final Integer notifSequenceNumber) {
        // The timeout is cancelled before the completion check, so even a repeated or late answer
        // stops the timer; the second completion is then dropped.
        timeoutTask.cancelTimeout();
        if (future.isComplete()) {
            return;
        }
        // The runnable completes the future with the notification and then reports the
        // notification's sequence number to the sync state, which ignores a null number.
        future.complete(notif, new Runnable() {
            @Override
            public void run() {
                future.complete(notif);
                syncState.acknowledgeSequenceNumber(notifSequenceNumber);
            }
        });
    }

    /**
     * Like complete, this cancels the timer first and then leaves an already settled future
     * untouched.
     */
    public void completeExceptionally(Exception e) {
        timeoutTask.cancelTimeout();
        if (future.isComplete()) {
            return;
        }
        future.completeExceptionally(e);
    }

    public void scheduleTimeout() {
        timeoutTask.scheduleTimeout();
    }

    public void deferTimeout() {
        timeoutTask.deferTimeout();
    }

    public boolean isComplete() {
        return future.isComplete();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only rpc_id feeds the hash, matching equals; a null id hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((rpc.rpc_id == null) ? 0 : rpc.rpc_id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PendingRpcRequest other = (PendingRpcRequest) obj;
        if (rpc.rpc_id == null) {
            if (other.rpc.rpc_id != null)
                return false;
        }
        else if (!rpc.rpc_id.equals(other.rpc.rpc_id))
            return false;
        return true;
    }
}
