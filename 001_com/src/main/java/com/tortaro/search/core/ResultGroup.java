package com.tortaro.search.core;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ResultGroup {

  /**
   * Shared instance returned by every empty() call.
   */
  private static final ResultGroup EMPTY = new ResultGroup(Collections.emptyList());

  private final List<Row> items;

  public ResultGroup(List<? extends Row> items) {
    // The unmodifiable view turns a list of any Row subtype into a List<Row> without exposing add.
    // A null list throws.
    this.items = Collections.unmodifiableList(Objects.requireNonNull(items));
  }

  public List<Row> getItems() {
    return items;
  }

  public static <T extends Row> ResultGroup of(List<T> items) {
    return new ResultGroup(items);
  }

  public static ResultGroup empty() {
    return EMPTY;
  }

}
