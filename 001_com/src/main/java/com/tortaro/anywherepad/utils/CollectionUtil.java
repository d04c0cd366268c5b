package com.tortaro.anywherepad.utils;

import java.util.Map;
import java.util.function.Supplier;

public class CollectionUtil {
  private CollectionUtil() {}

  /**
   * The value stored under key, put there first from the factory when the map has none.
   */
  public static <K, V> V getOrCreate(Map<K, V> map, K key, Supplier<? extends V> factory) {
    return map.computeIfAbsent(key, k -> factory.get());
  }
}
