package com.tortaro.anywherepad.ui.search2;

/**
 * Implementation of SearchRequest to request the item directly before the one given.
 *
 * @param <T> Navigator type.
 */
class PreviousItemRequest<T> extends SearchRequest {

    /**
     * The SequenceNavigator to resolve against.
     */
    final SequenceNavigator<T> owner;

    /**
     * The reference item, used as the pivot for queries.
     */
    private final T item;


    public PreviousItemRequest(SequenceNavigator<T> owner, T item) {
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
        // Matched with equals on the first occurrence; an absent pivot resolves to null at once
        // rather than waiting.
        if (index == -1) {
            future.complete(null);
            return true;
        }
        index--;
        if (index < 0) {
            // Waits while open when the pivot is first; once closed, it wraps to the last item.
            if (owner.closed) {
                future.complete(owner.items.get(owner.items.size() - 1));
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
