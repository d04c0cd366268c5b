package com.tortaro.cache;

import com.google.common.cache.CacheBuilderSpec;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.Weigher;

import java.nio.file.Path;

import org.slf4j.Logger;

/**
 * Supplies the inputs to CacheFiles.buildCache. A null spec, removal listener, weigher or logger
 * means the default is used.
 */
public interface CacheSettings<K, V> {

  /**
   * Should return the underlying Guava cache object.
   * 
   * @return Cache object.
   */
  LoadingCache<K, V> getCache();

  /**
   * @return The cache builder spec
   */
  CacheBuilderSpec getBuilderSpec();

  RemovalListener<CacheKey, Path> getRemovalListener();

  CacheLoader<K, V> getLoader();

  Weigher<K, V> getWeigher();

  Logger getLogger();
}
