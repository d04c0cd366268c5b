/*
 * Creates one query per search parameter. The adapter function is applied to the parameter, and
 * the resulting PageAdapter is paired with the single shared network service in a QueryPageSource.
 */
package com.tortaro.search.core;

import com.tortaro.anywherepad.network.BaseNetworkService;
import com.tortaro.anywherepad.network.RequestParams;

import java.util.function.Function;

/**
 * A simple query factory that takes a {@link PageAdapter} factory function and a
 * {@link BaseNetworkService}.
 */
public class SearchQueryFactory<SearchParam, R, P extends RequestParams> implements QueryFactory<SearchParam> {

  private final BaseNetworkService<R, P> service;
  private final Function<SearchParam, PageAdapter<R, P>> adapterFactory;

  public SearchQueryFactory(
      BaseNetworkService<R, P> service,
      Function<SearchParam, PageAdapter<R, P>> adapterFactory) {
    this.service = service;
    this.adapterFactory = adapterFactory;
  }

  @Override
  public SearchQuery createQuery(SearchParam param) {
    // Runs once per call, so every query gets its own adapter.
    return new QueryPageSource<>(service, adapterFactory.apply(param));
  }

}
