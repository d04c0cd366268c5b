/*
 * Loops forever, logging the cache's Guava statistics at debug level every five seconds. An
 * interrupt during the sleep ends the loop.
 */
package com.tortaro.cache;

import org.slf4j.Logger;

final class CacheStatsReporter implements Runnable {
  final Logger logger;
  final CacheSettings cacheConfig;

  CacheStatsReporter(Logger logger, CacheSettings cacheConfig) {
    this.logger = logger;
    this.cacheConfig = cacheConfig;
  }

  @Override
  public void run() {
    while (true) {
      try {
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        return;
      }
      logger.debug("Stats: " + cacheConfig.getCache().stats());
    }
  }
}
