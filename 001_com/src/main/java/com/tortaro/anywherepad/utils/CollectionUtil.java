package com.tortaro.anywherepad.utils;

import java.util.Arrays;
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

  /** Removes every entry of the map whose key is not one of the given keys. */
  public static <K> void retainKeys(Map<K, ?> map, K[] keys) {
    map.keySet().retainAll(Arrays.asList(keys));
  }
}
