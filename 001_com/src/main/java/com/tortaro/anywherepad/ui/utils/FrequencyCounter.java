package com.tortaro.anywherepad.ui.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jpedal.parser.color.K;

/**
 * Stores frequencies of any added object. It allows the find which is the most frequent object in
 * the set.
 *
 * @param <T> type of the stored objects
 */
public class FrequencyCounter<T> {

  // map containing the frequencies by the stored object
  private final Map<T, AtomicInteger> counts = new HashMap<>();

  /**
   * Adds one occurrence for the given value.
   *
   * @param value value to count
   */
  public void add(T value) {
    // A value never seen before starts at the given frequency.
    add(value, 1);
  }

  /**
   * Adds the multiple occurrences for the given value.
   *
   * @param value value to count
   * @param frequency positive value for number of extra occurrence, or negative for deleting
   *     occurrence of the given value
   */
  public void add(T value, int frequency) {
    final AtomicInteger count = counts.get(value);
    if (count == null) {
      // Counts can drop to zero or below. Such entries stay in the map but are never returned as
      // most frequent.
      counts.put(value, new AtomicInteger(frequency));
    } else {
      count.getAndAdd(frequency);
    }
  }

  /**
   * Returns most frequent element among the stored ones.
   *
   * @return the most frequent element, or null if none has a positive count
   */
  public T mostFrequent() {
    // Only strictly positive counts qualify. With no additions, or only non-positive counts, the
    // result is null. On a tie, HashMap iteration order decides which key wins.
    T max = null;
    int size = 0;
    for (Map.Entry<T, AtomicInteger> entry : counts.entrySet()) {
      int count = entry.getValue().get();
      // Example: add("a"), add("b", 2), add("a", -1) leaves a=0 and b=2, so "b" is returned.
      if (count > size) {
        size = count;
        max = entry.getKey();
      }
    }
    return max;
  }

  /**
   * Each list element counts once. An empty list yields null.
   */
  public static K mostFrequent(List<K> colors) {
    return mostFrequent(colors.toArray(new K[0]));
  }

  public static K mostFrequent(K... colors) {
    FrequencyCounter<K> counter = new FrequencyCounter<>();
    for (K color : colors) {
      counter.add(color);
    }
    return counter.mostFrequent();
  }
}
