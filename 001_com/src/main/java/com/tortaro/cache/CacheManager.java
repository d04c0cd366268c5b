/*
 * Combines two caches: an on-disk DiskCacheManager and an in-memory CacheManager2 that is handed
 * the disk cache. Every constructor first calls the default constructor, so the specs from
 * cache.xml are loaded before either cache is built. The disk cache is created before the
 * in-memory one, because the in-memory cache is built with it. Saves go to the in-memory cache and
 * return its Future. Reads go through the in-memory Guava LoadingCache, and any loading failure
 * becomes null.
 */
package com.tortaro.cache;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.tortaro.anywherepad.context.AppContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheManager {

  private static final Logger logger = LoggerFactory.getLogger(CacheManager.class);
  /**
   * Evaluated once when the class loads, as the relative path "<deviceId>/cache".
   */
  public final static Path cacheDir =
      Paths.get(AppContext.getDeviceId(), "cache");

  public static final String ONDISK_SPECS_KEY = "ondiskspecs";
  public static final String INMEMORY_SPECS_KEY = "inmemoryspecs";
  private Path path = null;
  private DiskCacheManager onDiskCache = null;
  private CacheManager2 inMemoryCache = null;

  /**
   * If cache.xml is missing or lacks a key, the matching spec stays an empty string.
   */
  private Properties cacheSpecs = new Properties();
  private String onDiskSpec = "";
  private String inMemorySpec = "";

  /**
   * Default constructor. Loads the cache configuration file.
   */
  public CacheManager() {
    loadSpecs();
  }

  /**
   * The given path is resolved under the device id directory, so "img" becomes "<deviceId>/img".
   */
  public CacheManager(Path path) {
    this();
    this.path = Paths.get(AppContext.getDeviceId()).resolve(path);
    createOnDiskCache();
    createInMemoryCache();
  }

  public CacheManager(Path path, DiskCacheManager onDiskCache) {
    this();

    // Used exactly as given, without the device id prefix.
    this.path = path;
    // If cache was not specified, create a default cache.
    this.onDiskCache = onDiskCache;
    if (this.onDiskCache == null)
      createOnDiskCache();
    createInMemoryCache();
  }

  /**
   * When inMemoryCache is null, onDiskCache is still null at that point, so the default in-memory
   * cache gets no disk cache from this class. onDiskCache is then taken from whichever in-memory
   * cache is used.
   */
  public CacheManager(Path path, CacheManager2 inMemoryCache) {
    this();

    this.path = path;
    this.inMemoryCache = inMemoryCache;
    // If cache was not specified, create a default cache.
    if (this.inMemoryCache == null)
      createInMemoryCache();
    this.onDiskCache = this.inMemoryCache.getDiskCache();
  }

  public Path getPath() {
    return this.path;
  }

  protected CacheManager2 getInMemoryCache() {
    return inMemoryCache;
  }

  protected DiskCacheManager getOnDiskCache() {
    return onDiskCache;
  }

  /**
   * Does nothing if a disk cache is already set, and relies on path and onDiskSpec being set
   * first.
   */
  private void createOnDiskCache() {
    if (onDiskCache == null) {
      logger.info("Using the default on-disk cache");
      // Construct on-disk cache.
      onDiskCache = new DiskCacheManager(this.path, this.onDiskSpec);
    }
  }

  /**
   * Creates the in memory cache with the default cache spec.
   */
  private void createInMemoryCache() {
    if (inMemoryCache == null) {
      logger.info("Using the default in-memory cache");
      inMemoryCache = new CacheManager2(this.inMemorySpec, this.onDiskCache);
    }
  }

  /*
   * Load the in-memory and on-disk cache specs from the cache.xml file.
   */
  private void loadSpecs() {
    logger.info("Loading the cache specs");

    String configPath = AppContext.resolveRscPath ("cache.xml");

    try (FileInputStream in = new FileInputStream(new File(configPath))) {
      cacheSpecs.loadFromXML(in);

      // If null, spec will stay blank.
      String s = cacheSpecs.getProperty(ONDISK_SPECS_KEY);
      if (s != null)
        onDiskSpec = s.replaceAll("\\s", "");
      else
        logger.warn("No on-disk cache spec loaded");

      s = cacheSpecs.getProperty(INMEMORY_SPECS_KEY);
      if (s != null)
        inMemorySpec = s.replaceAll("\\s", "");
      else
        logger.warn("No in-memory cache spec loaded");

      if (logger.isDebugEnabled()) {
        logger.debug("On-Disk Cache Spec: " + onDiskSpec);
        logger.debug("In-Memory Cache Spec: " + inMemorySpec);
      }

    } catch (IOException e1) {
      // Read errors are only logged, not rethrown, so construction goes on with empty specs.
      logger.error("Error while reading cache.xml", e1);
      if(e1 instanceof FileNotFoundException) {
        logger.error("Current directory : " + new File("").getAbsolutePath());
      }
    }

  }

  /**
   * Saves the data to the cache.
   * 
   * @param key the cache key
   * @param data the data to cache
   * @return the pending save
   */

  public Future<?> put(CacheKey key, CacheData data) {
    Preconditions.checkNotNull(key, "Key should not be null");
    Preconditions.checkNotNull(data, "Data should not be null");

    return inMemoryCache.put(key, data);
  }

  public CacheData get(CacheKey key) {

    try {
      // On a miss, the cache's loader runs, and a checked loader failure arrives wrapped in an
      // ExecutionException.
      return inMemoryCache.getCache().get(key);
    } catch (ExecutionException e) {
      Throwable cause = e.getCause();
      // Unwraps one level at most: ExecutionException, then RuntimeException, then CacheException
      // yields the CacheException.
      if (cause != null && !(cause instanceof CacheException)
          && cause.getCause() instanceof CacheException)
        cause = cause.getCause();

      // A CacheException counts as an expected miss and is logged at debug level. Any other cause
      // is logged as an error.
      if (cause != null && cause instanceof CacheException) {
        if (logger.isDebugEnabled())
          logger.debug(cause.getMessage() + " - Path: " + key.getPath());
      } else {
        logger.error("Unable to get the cache data for: " + key.getPath(), cause);
      }
    }
    // Only ExecutionException is caught here, so unchecked exceptions thrown by the Guava cache
    // propagate to the caller.
    return null;
  }
}
