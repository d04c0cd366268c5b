package com.tortaro.anywherepad.ui.search2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * This class implements a pseudo-linked list, where new entries can be appended and nodes (items pointed to) may be queried in
 * relation to their position in the list. Any request to navigate to a node would be added to a list of pending / blocked
 * requests until the requested node is appended or the entire sequence is marked as closed.
 *
 * @param <T> The type of node to search for.
 */
public class SequenceNavigator<T> {

    /**
     * The sequence of items appended so far.
     */
    final List<T> items;

    /**
     * The queue of all pending requests for query. This is critical and accessed in separate threads. Do not externally
     * access this field
     */
    private final Queue pending;

    /**
     * Whether this list may have more nodes added.
     */
    volatile boolean closed;

    public SequenceNavigator() {
        this.items = new ArrayList<>();
        this.pending = new ArrayDeque<>();

        this.closed = false;
    }

    /**
     * Adds the given item to the sequence. It will be added to the internal List and any queued requests for collection
     * will be resolved as best as possible. {@link #sweep()}
     *
     * @return false if the sequence is already closed.
     */
    public synchronized boolean append(T item) {
        // After close, the item is dropped and false is returned; otherwise every pending request
        // is retried against the longer list.
        if (!closed) {
            items.add(item);
            sweep();
            return true;
        }
        return false;
    }

    /**
     * An empty list still triggers a sweep; a null list throws before anything changes.
     */
    public synchronized boolean appendAll(List<T> newItems) {
        if (!closed) {
            items.addAll(newItems);
            sweep();
            return true;
        }
        return false;
    }

    /**
     * Requests to fetch the next item in the sequence in relation to the given item.
     *
     * @param item The search pivot.
     * @return A Future to track the resolution of this request.
     */
    public synchronized Future<T> next(T item) {
        return submit(new NextItemRequest(this, item));
    }

    /**
     * Requests to fetch the previous item in the sequence in relation to the given item.
     *
     * @param item The search pivot.
     * @return A Future to track the resolution of this request.
     */
    public synchronized Future<T> previous(T item) {
        return submit(new PreviousItemRequest(this, item));
    }

    /**
     * Requests to fetch the first item in the sequence
     *
     * @return A Future to track the resolution of this request.
     */
    public synchronized Future<T> first() {
        return submit(new FirstItemRequest(this));
    }

    /**
     * Submits a request onto the pending request queue. This queue is then swept to fulfil as many waiting requests as
     * possible.
     *
     * @param request the request to queue.
     * @return the request's Future.
     */
    private synchronized Future submit(SearchRequest request) {
        // Queued before the sweep, so a request that can be answered now completes before its
        // future is returned.
        pending.add(request);
        sweep();
        return request.getFuture();
    }

    /**
     * Sweeps through the pending list of SearchRequests and tries to resolve as many as possible. All fulfilled requests
     * will be removed from the list.
     */
    final synchronized void sweep() {
        // checkAndResolve completes futures as a side effect; resolved requests are then removed
        // by identity, since SearchRequest keeps Object equality.
        List<SearchRequest> fulfilled = (List<SearchRequest>) pending.stream()
                .filter(request -> ((SearchRequest) request).checkAndResolve())
                .collect(Collectors.toList());
        pending.removeAll(fulfilled);
    }

    /**
     * If this node sequence hasn't been marked as finished, this will open the Navigator to allowing jumping back to
     * head. Any unsuccessful requests at this point are marked as fulfilled as it can be determined that a node will not
     * exist.
     */
    public synchronized void close() {
        // Closing is one-way and idempotent; the final sweep lets waiting requests wrap around or
        // resolve to null.
        if (closed) {
            return;
        }
        closed = true;
        sweep();
    }

    public synchronized int size() {
        return items.size();
    }

    /**
     * Unsynchronised read; the field is volatile, so the latest close is visible.
     */
    public boolean isClosed() {
        return closed;
    }
}
