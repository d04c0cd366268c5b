package com.tortaro.cache;

import java.nio.file.Path;

/**
 * Keys are used in caches and maps, so equals and hashCode must agree.
 */
public abstract class CacheKey {

  /**
   * Returns the file path for this cached data.
   * 
   * @return The file path
   */
  public abstract Path getPath();

  public abstract String getKey();

  public boolean isValid() {
    String key = getKey();
    return key != null && key.length() > 0;
  }

  public CacheData createData() {
    return new CacheData();
  }

  @Override
  public abstract boolean equals(Object obj);

  @Override
  public abstract int hashCode();

}
