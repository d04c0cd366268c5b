package com.tortaro.cache;

import com.tortaro.app.NamedThreadFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.FileUtil;
import com.google.common.base.Preconditions;
import com.google.common.cache.LoadingCache;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide image cache. Every static helper does nothing while the cache is disabled, which it
 * stays unless cache.xml sets enabled to true.
 */
public class ImageCache extends CacheManager {

  private static final Logger logger = LoggerFactory.getLogger(ImageCache.class);
  /**
   * Two workers and a queue of six. When the queue is full, EvictingRejectionHandler drops the
   * oldest queued task to admit the new one.
   */
  private static final ExecutorService executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS,
                                                                         new LinkedBlockingQueue<Runnable>(3 * 2),
                                                                         new NamedThreadFactory("Cache Executor"),
                                                                         new EvictingRejectionHandler()
  );                                                  
  // Key is Key used. Value is the task itself.
  static final Map<CacheKey2, Runnable> pending = new ConcurrentHashMap<>();

  public static ImageCache getInstance() {
    return ImageCacheHolder.INSTANCE.getImageCache();
  }

  // The keys used.
  public final static String ENABLED_KEY = "enabled";

  /**
   * The field initializers for properties and enabled run after super(path) and before loadConfig,
   * so the value loadConfig sets is kept.
   */
  public ImageCache(Path path) {
    super(path);
    loadConfig();
  }

  /**
   * cache.xml is read a second time here, for the enabled flag. If the file is missing or
   * unreadable, the cache stays disabled.
   */
  private void loadConfig() {

    String configPath = AppContext.resolveRscPath ("cache.xml");

    try (FileInputStream in = new FileInputStream(new File(configPath))) {
      this.properties.loadFromXML(in);
      applyProperties(this.properties);
    } catch (FileNotFoundException e1) {
      logger.error("Cache.xml is missing, current dir: " + new File("").getAbsolutePath(), e1);
    } catch (IOException e1) {
      logger.error("Error while loading cache.xml", e1);
    }

  }

  private Properties properties = new Properties();
  private void applyProperties(Properties p) {
    Preconditions.checkNotNull(p, "Properties must not be null");

    // Apply enabled.
    String s = p.getProperty(ENABLED_KEY);
    // parseBoolean accepts "true" in any letter case; every other value disables the cache.
    if (s != null)
      setEnabled(Boolean.parseBoolean(s.replaceAll("\\s", "")));
    else
      logger.warn("No property found for enabling cache");
  }

  private boolean enabled = false;
  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;

    if (logger.isDebugEnabled())
      logger.debug("Image cache is " + (enabled ? "enabled" : "disabled"));
  }

  /**
   * Puts an agenda template image in the cache.
   *
   * @param image
   * @param documentId The ID of the document
   * @param page The page of the template
   */
  public static void cacheTemplate(Image image, String documentId, int page) {
    ImageCache c = ImageCache.getInstance();
    if (!c.isEnabled()) {
      if (logger.isDebugEnabled()) 
        logger.debug("Can't save agenda template to cache. Image cache is disabled.");
      return;
    }
    
    if (image == null) {
      logger.error("Can't cache agenda template image");
      return;
    }

    // Resolution -1, a null secret and false match the key that getImage builds, so templates are
    // found there.
    CacheKey2 key = new CacheKey2(documentId, page, -1, null, false);
    // This save is not added to pending, so readers do not wait for it.
    c.put(key, CachedImage.create(image, key));
  }

  /**
   * This method will run the caching in a different thread to keep this method non-blocking.
   * Nothing is queued if the same key is already pending.
   * 
   * @param image The image to cache
   * @param documentId The ID of the document
   * @param page The document page of the image
   * @param resolution The resolution of the image
   * @param secretKey The secret key used to access this document
   */

  public static void cacheDocument(Image image, String documentId, int page, int resolution,
                                   String secretKey, boolean countflag) {
    // Let's take into account separate threads could have checked this
    // of which only one would have passed this.
    synchronized (executor) {
      ImageCache c = ImageCache.getInstance();
      if (!c.isEnabled()) {
        if (logger.isDebugEnabled())
          logger.debug("Can't save document image to cache. Cache is disabled.");
        return;
      }
      
      CacheKey2 key = new CacheKey2(documentId, page, resolution, secretKey, countflag);

      // The check and the insert happen under the executor lock, so a key is queued at most once
      // until its task ends. pending maps each key to its task.
      if (pending.containsKey(key)) {
        return;
      }
      
      
      Runnable task = () -> {
        try {
          long start = System.currentTimeMillis();
          // Let's finish the save process in a blocking way.
          Future<?> f = c.put(key, CachedImage.create(image, key));
          // Waiting on the Future keeps the key in pending until the save is complete, which
          // waitForPending relies on.
          if (f != null) {
            f.get();
          }
     
          // Log the duration since it can take long.
          long duration = System.currentTimeMillis() - start;
          if (duration > 2000)
            logger.warn(
                "Caching took more than 2 seconds for {}-{}-{} ({}ms)",
                key.getDocumentId(), key.getPage(), resolution,
                duration
                );
        } catch (InterruptedException |

            ExecutionException e) {
          logger.error("Caching has been stopped unexpectedly.", e);
        } finally {
          // Runs on every outcome, including runtime exceptions, so a failed save never blocks
          // readers.
          pending.remove(key);
        }
      };
      // Registering before execute matters: a task that finished first would have its removal
      // undone, leaving the key pending forever.
      pending.put(key, task);
      executor.execute(task);
    }
  }

  /**
   * Gets an AWT Image from the cache. If there's no match, null is returned. Unlike other methods
   * that don't wait for caching to finish, this method could block if there's ongoing caching.
   * 
   * @param documentId The ID of the document
   * @param page The document page of the image
   * @return AWT Image if found, otherwise null.
   */
  public static Image getImage(String documentId, int page) {

    Image image =
        ImageCache.getAwtImage(documentId, page, -1, null, false);
    return image;
  }

  /**
   * Blocks while a save for the same key is pending. Returns null when the cache is disabled, the
   * key is not cached, or the data is not a CachedImage.
   */
  public static Image getAwtImage(String documentId, int page, int resolution,
                                                                 String secretKey,
                                                                 boolean mustMatchINF) {
    ImageCache c = ImageCache.getInstance();
    if (!c.isEnabled()) {
      if (logger.isDebugEnabled()) 
        logger.debug("Can't get AWT image from cache. Cache is disabled.");
      return null;
    }

    CacheKey2 key = new CacheKey2(documentId, page, resolution, secretKey, mustMatchINF);
    waitForPending(key);

    CacheData data = c.get(key);

    if (data != null) {
      if (data instanceof CachedImage) {
        CachedImage cachedImage = (CachedImage) data;
        return cachedImage.getImage();
      } else
        logger.error(
            "Cache Data should be an instance of Image Cache Data. Got this instead: "
                + data.getClass().getName());
    }

    return null;
  }

  public static org.eclipse.swt.graphics.Image getSwtImage(String documentId, int page,
                                                                                       int resolution,
                                                                                       String secretKey,
                                                                                       boolean mustMatchINF) {
    ImageCache c = ImageCache.getInstance();
    if (!c.isEnabled()) {
      if (logger.isDebugEnabled()) 
        logger.debug("Can't get SWT image from cache. Cache is disabled.");
      return null;
    }
    
    CacheKey2 key = new CacheKey2(documentId, page, resolution, secretKey, mustMatchINF);
    waitForPending(key);

    CacheData data = c.get(key);
    
    if (data != null) {
      if (data instanceof CachedImage) {
        CachedImage cachedImage = (CachedImage) data;
        return cachedImage.getSwtImage();
      } else
        logger.error(
            "Cache Data should be an instance of Image Cache Data. Got this instead: "
                + data.getClass().getName());
    }

    return null;
  }
  
  /**
   * Polls every 100 ms with no timeout; an interrupt ends the wait and stays set on the thread.
   */
  private static void waitForPending(CacheKey2 key) {
    while (pending.containsKey(key)) {
      // Wait for the pending processes to finish before getting
      // a value from the cache.
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
  
  /**
   * Invalidates every entry of the given cache that belongs to the document.
   * @param cache
   * @param documentId
   */
  private static <V> void invalidateByDocument(LoadingCache<CacheKey, V> cache, String documentId) {
    // Only CacheKey2 entries can match. The key-set view allows invalidation during iteration.
    for (CacheKey k : cache.asMap().keySet()) {
      if (!(k instanceof CacheKey2))
        continue;

      if (documentId.equals(((CacheKey2) k).getDocumentId())) {
        cache.invalidate(k);
      }
    }
  }
  
  public static void deleteDocument(final String documentId) {
    Preconditions.checkNotNull(documentId, "Document ID must not be null");

    ImageCache c = ImageCache.getInstance();
    if (!c.isEnabled()) {
      if (logger.isDebugEnabled())
        logger.debug("Can't delete cached images. Cache is disabled.");
      return;
    }

    CacheManager2 memoryCache = c.getInMemoryCache();

    try {
      invalidateByDocument(memoryCache.getCache(), documentId);
    } catch (NullPointerException e) {
      logger.error("Encountered null pointer", e);
    }

    // The disk cache is taken from the in-memory cache, not from getOnDiskCache.
    DiskCacheManager diskCache = memoryCache.getDiskCache();

    if (diskCache != null)
      try {
        invalidateByDocument(diskCache.getCache(), documentId);
      } catch (NullPointerException e) {
        logger.error("Encountered null pointer", e);
      }
  }

  /**
   * Starts the cache afresh after a structure upgrade changed the stored files: as clearAll, so
   * no image of the old structure is served.
   */
  public static void loadSpecs() {
    clearAll();
  }

  /**
   * Invalidates the in-memory cache, then removes the files under getPath, passing an empty
   * exclusion list. The on-disk Guava cache is invalidated as well.
   */
  public static void clearAll() {
    ImageCache c = ImageCache.getInstance();
    if (!c.isEnabled()) {
      if (logger.isDebugEnabled())
        logger.debug("Can't delete entire cache. Cache is disabled.");
      return;
    }
    
    CacheManager2 memoryCache = c.getInMemoryCache();

    try {
      memoryCache.getCache().invalidateAll();
    } catch (NullPointerException e) {
      logger.error("Encountered null pointer", e);
    }

    if (memoryCache.getDiskCache() != null)
      try {
        memoryCache.getDiskCache().getCache().invalidateAll();
        final String cachePath = c.getPath().toString();
        final File file = new File(cachePath);
        if (file.exists()) {
          logger.info("Cleaning onDiskCache at path: " + cachePath);
          FileUtil.deleteExcept(file, new String[0]);
        }
      } catch (NullPointerException e) {
        logger.error("Encountered null pointer", e);
      }
  }

}
