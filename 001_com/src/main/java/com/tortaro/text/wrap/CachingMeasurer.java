/*
 * Memoizes widths from a delegate measurer keyed by the exact string, so repeated measurements of
 * the same text reach the delegate once.
 */
package com.tortaro.text.wrap;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

/**
 * String measurer that caches calculated widths.
 */
public class CachingMeasurer implements StringMeasurer {

  private final StringMeasurer delegate;
  private final Cache<String, Integer> cache;

  public CachingMeasurer(StringMeasurer delegate) {
    this(delegate, CacheBuilder.newBuilder().build());
  }

  public CachingMeasurer(StringMeasurer delegate, Cache<String, Integer> cache) {
    this.delegate = delegate;
    this.cache = cache;
  }

  @Override
  public int measure(String text) {
    Integer width = cache.getIfPresent(text);
    if (width == null) {
      width = delegate.measure(text);
      cache.put(text, width);
    }
    return width;
  }

  /**
   * Closes the delegate and empties the cache, which also clears a cache supplied through the
   * second constructor.
   */
  @Override
  public void close() {
    delegate.close();
    cache.invalidateAll();
  }
}
