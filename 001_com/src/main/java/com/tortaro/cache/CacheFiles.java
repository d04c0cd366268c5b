package com.tortaro.cache;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheBuilderSpec;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.Weigher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To be used by the cache manager. This static class encapsulates the file IO
 * operations needed by the cache manager and provides the common operations
 * needed by the cache manager.
 */
public class CacheFiles {
  /**
   * Each data file is stored with a sidecar holding its MD5 hex, named by appending ".md5".
   */
  private static final Logger logger = LoggerFactory.getLogger(CacheFiles.class);

  /**
   * If the key's path is absolute, Path.resolve returns it and ignores path.
   */
  public static Path resolvePath(Path path, CacheKey key) {
    return path.resolve(key.getPath());
  }
  
  /**
   * A missing file is only a warning; IO errors are logged, never thrown.
   */
  public static void deleteFile(Path path) {
    Preconditions.checkNotNull(path, "File path should not be null");

    try {
      boolean deleted = Files.deleteIfExists(path);
      if (!deleted) {
        logger.warn("No file to delete at path: " + path);
      }
    } catch (IOException e) {
      logger.error("Unable to delete file at path: " + path, e);
    }
  }

  /**
   * Returns null when the file is missing or fails its hash check. A read error leaves the data
   * empty, so the check fails and both files are deleted.
   */
  public static CacheData load(Path path, CacheKey key) {
    Preconditions.checkNotNull(path, "File path should not be null");
    Preconditions.checkNotNull(key, "Key should not be null");

    if (logger.isDebugEnabled())
      logger.debug("Attempting to load data from: " + path);

    if (!Files.exists(path)) {
      logger.error("Data on disk is non-existent: " + path);
      return null;
    }

    CacheData data = key.createData();
    try {
      data.setData(Files.readAllBytes(path));
    } catch (IOException e) {
      logger.error("Something happened while attempting to read the file: " + path, e);
    }

    // A file with no sidecar also fails here, so it is deleted too.
    if (!verifyHash(path, data)) {
      logger.error("Cached data failed integrity check on load: " + path);

      // Remove the files if integrity verification failed.
      Path hashPath = getHashPath(path);
      try {
        if (Files.deleteIfExists(hashPath))
          logger.debug("Deleted MD5 hash file at path: " + hashPath);
      } catch (IOException e) {
        logger.error("Encountered an error while deleting file at path: " + hashPath);
      }
      try {
        if (Files.deleteIfExists(path))
          logger.debug("Deleted MD5 hash file at path: " + path);
      } catch (IOException e) {
        logger.error("Encountered an error while deleting file at path: " + path);
      }

      // Null means image on disk is corrupt.
      return null;
    }

    return data;
  }

  /**
   * Get the path where the hash is saved. An MD5 extension is added to the file name.
   */
  private static Path getHashPath(Path path) {
    Preconditions.checkNotNull(path);

    // For "dir/p1.png" this gives "dir/p1.png.md5".
    String name = path.getFileName().toString();
    if (name != null) {
      return path.getParent().resolve(name + ".md5");
    }

    logger.warn("File name is not found in file path: " + path);
    return null;
  }

  /**
   * The sidecar must hold exactly the hex string with no trailing newline, because the comparison
   * is byte-for-byte.
   */
  private static boolean verifyHash(Path path, CacheData data) {
    Preconditions.checkNotNull(path, "File path should not be null");
    Preconditions.checkNotNull(data, "Data should not be null");

    Path hashPath = getHashPath(path);

    if (!Files.exists(hashPath)) {
      if (logger.isDebugEnabled())
        logger.debug("No MD5 hash file at path: " + hashPath);
      return false;
    }

    byte[] hashOld;
    try {
      hashOld = Files.readAllBytes(hashPath);
    } catch (IOException e) {
      logger.error("Error while reading existing MD5 hash file: " + hashPath, e);
      return false;
    }

    String hash = data.getHash();
    // An empty sidecar or a null hash counts as a mismatch.
    if (hashOld.length <= 0 || hash == null) {

      if (hash != null) {
        logger.warn("MD5 read from hash file returned zero bytes: " + hashPath);
      } else {
        logger.warn("New MD5 has value is null: " + hashPath);
      }

      return false;
    } else {
      // Compare the hashes
      boolean equal = Arrays.equals(hashOld, hash.getBytes());
      if (!equal && logger.isDebugEnabled()) {
        logger.debug("New Hash: " + hash);
        logger.debug("Saved Hash: " + new String(hashOld));
      }
      return equal;
    }

  }

  /**
   * Saves the data in path, followed by its MD5 hash. Nothing is written if the
   * saved MD5 hash already matches the data.<br>
   * <br>
   * This method creates the necessary directories prior to calling Files.write.
   * 
   * @param path
   * @param data
   */
  public static void save(Path path, CacheData data) {
    // Nothing is written when the sidecar already matches, and empty data is never written.
    Preconditions.checkNotNull(path, "File path should not be null");
    Preconditions.checkNotNull(data, "Data should not be null");
    
    // Check if we need to commit the data to disk.
    if (verifyHash(path, data)) {
      if (logger.isDebugEnabled())
        logger.debug("No need to write to disk. Same MD5 hash for: " + path);
      return;
    }

    if (logger.isDebugEnabled())
      logger.debug("Attempting to write image data to: " + path);

    byte[] bytes = data.getData();
    if (bytes == null || bytes.length == 0) {
      logger.error("No data to write to path: " + path);
      return;
    }

    Path dir = path.getParent();
    boolean imageDone = false;
    try {
      Files.createDirectories(dir);
    } catch (IOException e) {
      logger.error("Error creating parent directories of path: " + path, e);
      return;
    }
    try {
      // TRUNCATE_EXISTING stops a longer old file from leaving stale bytes past the new end.
      Files.write(path, bytes, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
          StandardOpenOption.TRUNCATE_EXISTING);
      imageDone = true;
    } catch (IOException e) {
      logger.error("Something happened while attempting to write the data to: " + path, e);
    }

    // Let's leave if something happened while writing the image to ensure that
    // we won't write MD5 for a corrupt image.
    if (!imageDone) {
      if (logger.isDebugEnabled())
        logger.debug("Skipping MD5 hash write to disk. Something happened while writing data to disk");
      return;
    }

    // We need to do this AFTER the image fully written. This is to ensure
    // that we always have valid images and MD5 listed on disk.
    String hash = data.getHash();
    // If the process stops between the two writes, the data has no matching sidecar and the next
    // load deletes it.
    Path hashPath = getHashPath(path);
    if (hash == null || hash.length() <= 0 || hashPath == null) {
      logger.warn("There's no MD5 hash to write for: " + path);
    } else {

      try {
        // A failed hash write has the same effect: the next load discards the data and the next
        // save rewrites both files.
        Files.write(hashPath, hash.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
            StandardOpenOption.TRUNCATE_EXISTING);
      } catch (IOException e) {
        logger.error("Something happened while attempting to write the MD5 hash for: " + path, e);
      }
    }
  }

  /**
   * Each call builds a new cache. With no spec, Guava's builder defaults apply, which set no size
   * or expiry bounds.
   */
  protected static <K, V> LoadingCache<K, V> buildCache(CacheSettings<K, V> cacheSettings) {
    Preconditions.checkNotNull(cacheSettings, "The cache object should not be null");

    org.slf4j.Logger cacheLogger;
    if (cacheSettings.getLogger() != null)
      cacheLogger = cacheSettings.getLogger();
    else
      cacheLogger = logger;

    // Build the Guava Cache object.
    CacheBuilderSpec cacheSpec = cacheSettings.getBuilderSpec();
    CacheBuilder<Object, Object> cacheBuilder;
    if (cacheSpec == null) {
      cacheLogger.warn("No cache builder spec specified. Using the default cache builder.");
      cacheBuilder = CacheBuilder.newBuilder();
    } else {
      cacheBuilder = CacheBuilder.from(cacheSpec);
    }

    RemovalListener<CacheKey, Path> removalListener = cacheSettings.getRemovalListener();
    if (removalListener != null) {
      cacheBuilder.removalListener(removalListener);
    }

    // Guava refuses a weigher together with maximumSize, so a spec used with a weigher must bound
    // by maximumWeight.
    Weigher<K, V> weigher = cacheSettings.getWeigher();
    if (weigher != null) {
      cacheBuilder.weigher(weigher);

    }

    // Stats are recorded only if debug logging is on at build time. Each such build starts a
    // daemon reporter that runs for the life of the process.
    if (cacheLogger.isDebugEnabled()) {
      cacheBuilder.recordStats();

      // Report the stats every 5 seconds.
      Thread t = new Thread(new CacheStatsReporter(cacheLogger, cacheSettings));
      t.setDaemon(true);
      t.setName("On-Disk stats thread");
      t.start();
    }

    return cacheBuilder.build(cacheSettings.getLoader());
  }

}
