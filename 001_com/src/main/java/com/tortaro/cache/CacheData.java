package com.tortaro.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The wrapper class for any arbitrary object in the cache.
 * <br><br>
 * This class is threadsafe.
 */
public class CacheData {
  
  /**
   * The hash is the hex MD5 of the bytes. The bytes are copied on the way in and out, except
   * through getDataRef.
   */
  private static final Logger logger = LoggerFactory.getLogger(CacheData.class);
  private byte[] data = new byte[] {};
  /**
   * One digest is shared by all instances. MessageDigest is not thread-safe, so every use locks on
   * it.
   */
  protected static final MessageDigest MD5_DIGEST = createDigest();
  
  private static MessageDigest createDigest() {
    MessageDigest d = null;
    try {
      d = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform is required to provide MD5, so this is not expected to happen.
      throw new RuntimeException("MD5 message digest is not found in Java. JVM might not be running on Java.", e);
    }
    
    return d;
  }
  String hash = null;

  /**
   * Sets the data. This also sets the hash code of the data. Passing in a byte array or an array
   * with a length of 0 is allowed.
   * <br><br>
   * This will not change anything if a null array is passed in.
   * @param data the new data
   */
  public synchronized void setData(byte[] data) {    
    // An empty array also changes nothing, because its hash is null.
    if (data == null) return;
    
    // We want to check if data has changed.
    String oHash = computeHash(data);
    if (oHash == null) return;
    
    // A matching hash means the content is the same, so the copy is skipped.
    if (!oHash.equals(hash)) {
      this.data = Arrays.copyOf(data, data.length);
      this.hash = oHash;
    }
  }
  
  /**
   * Returns the data. A copy of the original array is returned.
   * @return A copy of the original data.
   */
  public synchronized byte[] getData() {
    return Arrays.copyOf(data, data.length);
  }
  
  /**
   * Gets a reference to the original array. This is for subclasses to avoid
   * copying the array everytime. Loose reference will be returned instead
   * to enforce careful use.
   * @return A loose reference to the data.
   */
  protected byte[] getDataRef() {
    return data;
  }
  
  /**
   * Returns the length of the <strong>data</strong>. It might not reflect
   * the exact amount of memory used by this cache data in Java.
   * @return the size of this cache data
   */
  public int getLength() {
    return data.length;
  }

  /**
   * Returns the hash code for this cache data. The hash gets computed every
   * time {@link #setData(byte[]) setData} is called, if the data is found
   * to be different from previous calls.
   * <br><br>
   * In the initial state where there is no data yet, it returns <code>null</code>.
   * @return the MD5 hash for this data
   */
  public synchronized String getHash() {
    // The hash stays null while the data is empty, so in that case it is recomputed on each call.
    if (hash == null) {
      hash = computeHash(getDataRef());
    }
    
    return hash;
  }
  
  protected static String computeHash(byte[] bytes) {
    // Let's save the results in local variables to minimize the calls to logger.
    boolean debug = logger.isDebugEnabled();
    
    if (bytes != null && bytes.length > 0) {
      byte[] hash;
      // The digest is shared, so only one thread may use it at a time.
      synchronized (MD5_DIGEST) {
        hash = MD5_DIGEST.digest(bytes);
      }
      if (hash != null && hash.length > 0) {
        // Uppercase hex; the 16 MD5 bytes give a 32-character string.
        return  DatatypeConverter.printHexBinary(hash);
      } else {
        if (debug) {
          logger.debug("Computed MD5 hash is empty or null. This is not expected.");
        }
      }
    } else {
      if (debug) {
        logger.debug("MD5 hash is not computed since there's no data.");
      }
    }
    
    return null;
  }

}
