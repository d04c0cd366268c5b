package com.tortaro.anywherepad.ui.search2;

/**
 * Implementation of SearchRequest to request the first item in the list.
 *
 * @param <T> SequenceNavigator type.
 */
class FirstItemRequest<T> extends SearchRequest {

    /**
     * The Navigator instance to query against.
     */
    final SequenceNavigator<T> owner;

    public FirstItemRequest(SequenceNavigator<T> owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    boolean tryResolve() {
        // The first item wins as soon as one exists; only an empty, closed sequence resolves to
        // null.
        if (!owner.items.isEmpty()) {
            future.complete(owner.items.get(0));
            return true;
        }
        if (owner.closed) {
            future.complete(null);
            return true;
        }
        return false;
    }
}
