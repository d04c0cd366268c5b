package com.tortaro.search.core;

import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.Optional;
import java.util.concurrent.Executor;

/**
 * Utility class that runs a query using a {@link FutureTracker} and executors.
 * <p>
 * Implementors need to provide the exact query to run in {@link #buildQuery(Object)}.
 */
public abstract class QueryRunner<Param> {
  private final ListeningExecutorService executor;
  private final Executor callbackExecutor;
  private Optional<SearchListener<Param>> listener;
  private final FutureTracker cancellation;

  public QueryRunner(QueryExecutors executors) {
    this.executor = executors.getListeningExecutor();
    this.callbackExecutor = executors.getExecutor();
    this.listener = Optional.empty();
    this.cancellation = new FutureTracker();
  }

  public final void setListener(SearchListener<Param> listener) {
    // Null clears the listener. Queries already started keep the callback bound when they were
    // run.
    this.listener = Optional.ofNullable(listener);
  }

  /** Create the query to run. */
  protected abstract SearchQuery buildQuery(Param data);

  /**
   * The listener is bound to this parameter now; with no listener the page source gets a null
   * callback.
   */
  public final AsyncPageSource runQuery(Param data) {
    PageCallback callback = null;
    if (listener.isPresent()) {
      callback = listener.get().bind(data);
    }
    // Every page source shares the one tracker, which stop() cancels.
    return new AsyncPageSource(buildQuery(data), executor, callbackExecutor, callback, cancellation);
  }

  /** Creates the search for this parameter, ready to submit. */
  public final AsyncPageSource createSearch(Param data) {
    return runQuery(data);
  }

  public void stop() {
    cancellation.cancelAll();
  }
}
