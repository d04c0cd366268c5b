package com.tortaro.search.core;

/** Provides a reference to a {@link QueryRunner}. */
public interface QueryProvider<T extends QueryRunner<Param>, Param> {

  /**
   * Implementations decide whether each call gives a new runner or a shared one.
   */
  T getRunner();

}
