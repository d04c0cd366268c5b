package com.tortaro.search.core;

import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Executor;

/**
 * Holds a listening executor service together with a plain executor, both used
 * to run queries.
 */
public final class QueryExecutors {

  private final ListeningExecutorService listeningExecutor;
  private final Executor executor;

  /**
   * Neither is null-checked. QueryRunner passes the listening executor, and this plain one as its
   * callback executor, to each page source.
   */
  public QueryExecutors(ListeningExecutorService listeningExecutor, Executor executor) {
    this.listeningExecutor = listeningExecutor;
    this.executor = executor;
  }

  public ListeningExecutorService getListeningExecutor() {
    return listeningExecutor;
  }

  public Executor getExecutor() {
    return executor;
  }

}
