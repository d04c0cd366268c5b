/*
 * Enum singleton holding the shared ImageCache built on CacheManager.cacheDir.
 */
package com.tortaro.cache;

enum ImageCacheHolder {
  INSTANCE;

  private final ImageCache imageCache = new ImageCache(CacheManager.cacheDir);

  public ImageCache getImageCache() {
    return imageCache;
  }
}
