package com.tortaro.anywherepad.ui.search2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * A request that is attempting to access a node in a SequenceNavigator in relation to another node, or a first lookup.
 * This object wraps the request in a CompletableFuture to defer the result.
 *
 * This also stores a reference to the SequenceNavigator that this Request is querying.
 *
 */
abstract class SearchRequest {

    /**
     * The SequenceNavigator to use for this query.
     */
    final SequenceNavigator sequence;

    /**
     * The completable future used to asynchronously resolve this query.
     */
    final CompletableFuture future;


    SearchRequest(SequenceNavigator sequence) {
        this.sequence = sequence;
        this.future = new CompletableFuture();
        this.future.whenCompleteAsync((thing, thr)
                        -> this.sequence.sweep());
    }

    /**
     * Tries to check for the result of this query, and resolves this request if possible.
     *
     * @return true if this request was resolved.
     */
    final boolean checkAndResolve() {
        // Locks the same monitor as the navigator's synchronized methods, so items and closed
        // cannot change mid-check.
        synchronized (sequence) {
            return tryResolve();
        }
    }

    /**
     * Try to resolve this request now.
     *
     * @return true if this request was resolved.
     */
    abstract boolean tryResolve();

    /**
     * Raw Future; the element type is fixed by the navigator method that created the request.
     */
    Future getFuture() {
        return future;
    }
}
