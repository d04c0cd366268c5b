package com.tortaro.search.core;

import java.util.function.Function;

/**
 * A simple query factory that takes a {@link ResultSpec} factory function and a
 * query source.
 */
public class ParamQueryFactory<LocalRecord, Parameter> implements QueryFactory<Parameter> {

  private final CollectionSupplier<LocalRecord> source;
  private final Function<Parameter, ResultSpec<LocalRecord>> lookup;

  public ParamQueryFactory(CollectionSupplier<LocalRecord> source,
      Function<Parameter, ResultSpec<LocalRecord>> lookup) {
    this.source = source;
    this.lookup = lookup;
  }

  @Override
  public SearchQuery createQuery(Parameter param) {
    // The spec is looked up per parameter when the query is created; the record source is shared
    // by all queries.
    return new PagedResults<>(source, lookup.apply(param));
  }

}
