package com.tortaro.anywherepad.ui.search2;

/**
 * Implementation of SearchRequest to request the item directly after the one given.
 *
 * @param <T> SequenceNavigator type.
 */
class NextItemRequest<T> extends SearchRequest {

    /**
     * The SequenceNavigator to resolve against.
     */
    final SequenceNavigator<T> owner;

    /**
     * The reference item, used as the pivot for queries.
     */
    private final T item;

    public NextItemRequest(SequenceNavigator<T> owner, T item) {
        super(owner);
        this.owner = owner;
        this.item = item;
    }

    @Override
    boolean tryResolve() {
        // A cancelled or already completed request counts as resolved, so the sweep drops it.
        if (future.isDone()) {
            return true;
        }
        int index = owner.items.indexOf(item);
        // indexOf uses equals and finds the first occurrence; a pivot not yet in the list resolves
        // to null at once rather than waiting.
        if (index == -1) {
            future.complete(null);
            return true;
        }
        index++;
        if (index >= owner.items.size()) {
            // Waits while the sequence is open; once it is closed, stepping past the end wraps to
            // the first item.
            if (owner.closed) {
                future.complete(owner.items.get(0));
                return true;
            } else {
                return false;
            }
        } else {
            future.complete(owner.items.get(index));
            return true;
        }
    }
}
