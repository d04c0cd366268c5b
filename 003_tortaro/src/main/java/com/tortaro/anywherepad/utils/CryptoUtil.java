package com.tortaro.anywherepad.utils;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.apache.commons.lang.ArrayUtils;

/**
 * Base class for hashing, key handling and encryption; subclasses pick the algorithms, and this
 * class only compares hashes.
 */
public abstract class CryptoUtil {  
  
  /**
   * Compare a clear-text string to a hash
   * 
   * @param plain plain-text string to compare
   * @param hash byte array holding the hash to compare to
   * @return true if hash value of plain is same as hash; otherwise false
   * @throws GeneralSecurityException if hash implementation cannot be found
   */
  public boolean compareStringToHash(String plain, byte[] hash)
      throws GeneralSecurityException {
    // Byte-wise equality of the two arrays; a null hash matches only a null result from
    // getStringHash.
    return ArrayUtils.isEquals(getStringHash(plain), hash);
  }

  /**
   * Return a safe hash of the supplied string.
   * 
   * @param key plain-text string
   * @return safe hash of specified string
   * @throws GeneralSecurityException on an error getting the hash
   */
  public abstract byte[] getStringHash(String key) throws GeneralSecurityException;
  
  /*////////////////////////////////////////////////////////////////////
   * KEY ROUTINES
   ////////////////////////////////////////////////////////////////////*/
 
  /** Attempt to reconstitute an public / encrypt key */
  public abstract PublicKey loadPublicKey(byte[] key) throws GeneralSecurityException;

  /** Attempt to reconstitute an private / decrypt key */
  public abstract PrivateKey loadPrivateKey(byte[] key) throws GeneralSecurityException;

  /** Attempt to reconstitute a secret / (en|de)crypt key */
  public abstract Key loadSecretKey(byte[] key) throws GeneralSecurityException;

  /**
   * Generate a KeyPair
   * 
   * @return newly generated KeyPair
   * @throws GeneralSecurityException on an error generating the key pair
   */
  public abstract KeyPair generateKeyPair() throws GeneralSecurityException;

  /*////////////////////////////////////////////////////////////////////
   * (EN|DE)CRYPTION ROUTINES
   ////////////////////////////////////////////////////////////////////*/

  /**
   * Encode the specified data using the public / encrypt key
   * 
   * @param in the bytes to encode 
   * @param key public / encrypt key to be used for encryption
   */
  public abstract byte[] encodeAsymmetric(byte[] in, Key key) throws Exception;

  /**
   * Decode the specified data using the private / decrypt key
   * 
   * @param data the bytes to decode 
   * @param key private / decrypt key to be used for decryption
   */
  public abstract byte[] decodeAsymmetric(byte[] data, Key key) throws Exception;

  /*////////////////////////////////////////////////////////////////////
   * SYMMETRIC KEY ROUTINES
   ////////////////////////////////////////////////////////////////////*/

  /** Generate a new symmetric encryption key
   * @return an encrypt/decrypt key
   */
  public abstract Key generateSymmetricKey() throws Exception;
  
  /**
   * Return an InputStream that encodes using the given encrypt key and params
   * 
   * @param in stream to encode
   * @param encrypt key to be used to construct encrypting stream
   * @param params parameters for the encryption method; this value should be transmitted with the encrypted data
   * @return encoding input stream
   */
  public abstract InputStream encodeSymmetric(InputStream in, Key encrypt, byte[] params) throws Exception;
  
  /**
   * Return an InputStream that decodes using the given decrypt key
   * 
   * @param in stream to decode
   * @param decrypt key to be used to construct decrypting stream
   * @param params parameters for the encryption method; this value should be transmitted with the encrypted data
   * @return decoding input stream
   */
  public abstract InputStream decodeSymmetric(InputStream in, Key decrypt, byte[] params) throws Exception;

}
