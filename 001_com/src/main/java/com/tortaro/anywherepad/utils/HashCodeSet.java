/*
 * Tracks values by hash code alone, in a list. offer reports whether a matching hash was recorded,
 * so unequal values sharing a hash also match, and remove drops one occurrence.
 */
package com.tortaro.anywherepad.utils;

import java.util.ArrayList;
import java.util.List;

public class HashCodeSet<T> implements ValueGate<T> {
  private final List<Integer> hashes = new ArrayList<>();

  @Override
  public boolean offer(T value) {
    return hashes.contains(value.hashCode());
  }

  @Override
  public void update(T value) {
    hashes.add(value.hashCode());
  }

  @Override
  public void remove(T value) {
    hashes.remove(Integer.valueOf(value.hashCode()));
  }

  @Override
  public void clear() {
    hashes.clear();
  }
}
