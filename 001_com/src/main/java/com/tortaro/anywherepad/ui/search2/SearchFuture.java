package com.tortaro.anywherepad.ui.search2;

import com.google.common.util.concurrent.ForwardingFuture;

import java.util.concurrent.Future;

/**
 * A special {@link Future} that only gives the first search result.
 */
class SearchFuture extends ForwardingFuture.SimpleForwardingFuture<PageMatch> {

    final SearchSession session;

    /**
     * Constructs an instance with a delegate {@code Future} and the
     * session it is associated with.
     *
     * @param session the {@link SearchSession} that started this future
     * @param future the {@code Future} to delegate to
     */
    SearchFuture(SearchSession session, Future<PageMatch> future) {
        super(future);
        this.session = session;
    }

    /**
     * Performs as {@link ForwardingFuture#cancel(boolean)} and
     * additionally cancels the underlying {@link SearchSession}.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        SearchSession.LOG.info("First search result cancelled. Cancelling SearchSession({}).",
                session.identityHex());
        // session.future is assigned in start before this object is created. Cancelling it also
        // triggers the session's finish listener.
        session.future.cancel(mayInterruptIfRunning);
        return super.cancel(mayInterruptIfRunning);
    }
}
