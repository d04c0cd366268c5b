/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding through BouncyCastle's
 * lightweight cipher classes. The static helpers hash a passphrase's UTF-8 bytes with
 * CommonUtils.sha256 to get the key, and pass that key to CommonUtils.sampleBytes to get the IV,
 * so the encrypting and decrypting helpers derive both in the same way. Each instance builds its
 * encrypting and decrypting ciphers from one fixed key and IV, either lazily or at construction,
 * and reuses them under the instance lock.
 */
package com.tortaro.anywherepad.crypto;

import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.utils.Base64Codec;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import lombok.SneakyThrows;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An AES cipher implementation
 *
 */
public class AesCipher extends SymmetricCipher {
	private static final Logger LOG = LoggerFactory.getLogger(AesCipher.class);

	static{
		// Security.addProvider returns -1 instead of failing when the provider is already
		// installed, which matters because RsaCipher adds it too.
		try{
			Security.addProvider(new BouncyCastleProvider());
		}catch(Exception ex){
			throw new RuntimeException("Problem during initialization");
		}

	}

	/**
	 * Encrypt a text using a key derived from the text itself
	 * @param plainText a text to be encrypted
	 * @return an encrypted text using base64 encoding
	 */
	@SneakyThrows
	public static String encryptText(String plainText) {
		String ret = null;
		try {
			// The key comes from the plain text itself, so after Base64 decoding the output
			// decrypts with decryptWithKey only when that same text is given as the passphrase.
			byte[] key = CommonUtils.sha256(plainText.getBytes("UTF-8"));
			byte[] iv = CommonUtils.sampleBytes(key);
			AesCipher cipher = new AesCipher(key, iv, CipherMode.Encrypt);
			ret = Base64Codec.encodeBase64(cipher.encrypt(plainText.getBytes("UTF-8")));
		}catch(Exception ex) {
			LOG.error(ex.getMessage(), ex);
			// @SneakyThrows lets this rethrow checked exceptions, such as
			// UnsupportedEncodingException, without declaring them.
			throw ex;
		}
		return ret;
	}
	
	/**
	 * Encrypt a data using a passwd as the encryption key
	 * @param passphrase a key
	 * @param toEnc data to be encrypted 
	 * @return encrypted data using an AES algorithm
	 */
	@SneakyThrows
	public static byte[] encryptWithKey(String passphrase, byte[] toEnc) {
		byte[] result = null;
		try {
			byte[] key = CommonUtils.sha256(passphrase.getBytes("UTF-8"));
			byte[] iv = CommonUtils.sampleBytes(key);
			AesCipher cipher = new AesCipher(key, iv, CipherMode.Encrypt);
			result = cipher.encrypt(toEnc);
		}catch(Exception ex) {
			LOG.error(ex.getMessage(), ex);
			throw ex;
		}
		return result;
	}
	
	/**
	 * Decrypt the encrypted data using a given key
	 * @param passphrase a key passwd
	 * @param toDec data to be decrypted
	 * @return decrypted data using a given key
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] decryptWithKey(String passphrase, byte[] toDec) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] answer = null;
		try {
			byte[] key = CommonUtils.sha256(passphrase.getBytes("UTF-8"));
			byte[] iv = CommonUtils.sampleBytes(key);
			AesCipher cipher = new AesCipher(key, iv, CipherMode.Decrypt);
			answer = cipher.decrypt(toDec);
		}catch(Exception ex) {
			// Rethrown without logging, unlike in the encrypting helpers.
			throw ex;
		}
		return answer;
	}
    
	/**
	 * Null until first needed; doFinal resets a BufferedBlockCipher, so one instance serves every
	 * later message.
	 */
	private BufferedBlockCipher encryptCipher = null;
	private BufferedBlockCipher decryptCipher = null;
	private final CipherParameters keyParams;
	
	private synchronized void initEncryptCipher() {
		if (this.encryptCipher != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The encrypt cipher is already initialised");
			}
			return;
		}
		final CipherParameters parameters = keyParams;
		this.encryptCipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()), new PKCS7Padding());
		// BouncyCastle throws IllegalArgumentException here unless the key is 16, 24 or 32 bytes
		// and the IV is 16 bytes.
		this.encryptCipher.init(true, parameters);
	}

	private synchronized void initDecryptCipher() {
		if (this.decryptCipher != null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("The decrypt cipher is already initialised");
			}
			return;
		}
		final CipherParameters parameters = keyParams;
		this.decryptCipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()), new PKCS7Padding());
		this.decryptCipher.init(false, parameters);
	}

  public AesCipher(byte[] key, byte[] iv) {
      this(key, iv, CipherMode.Encrypt, CipherMode.Decrypt);
  }
  
  /**
   * Builds a cipher for each listed mode now; unlisted modes are built on the first encrypt or
   * decrypt, and repeated modes return early.
   */
  public AesCipher(byte[] key, byte[] iv, CipherMode... modes) {
      keyParams = new ParametersWithIV(new KeyParameter(key), iv);
      if (modes != null && modes.length > 0) {
          for (CipherMode m : modes) {
              if (CipherMode.Encrypt.equals(m)) {
                  this.initEncryptCipher();
              } else if (CipherMode.Decrypt.equals(m)) {
                  this.initDecryptCipher();
              }
          }
      }
  }

	@Override
	@SneakyThrows
		public synchronized byte[] encrypt(byte[] msg) {
			this.initEncryptCipher();
			// getOutputSize is an upper bound, so the result is trimmed to the bytes actually
			// written: 20 input bytes give 16 from processBytes plus 16 from doFinal, 32 in all.
			byte[] out = new byte[this.encryptCipher.getOutputSize(msg.length)];
			int processed = this.encryptCipher.processBytes(msg, 0, msg.length, out, 0);
			int processedF = this.encryptCipher.doFinal(out, processed);
			byte[] ret = new byte[processed + processedF];
			System.arraycopy(out, 0, ret, 0, ret.length);
			return ret;
		}

	@Override
	@SneakyThrows
		public synchronized byte[] decrypt(byte[] msg) {
			this.initDecryptCipher();
			byte[] out = new byte[this.decryptCipher.getOutputSize(msg.length)];
			int processed = this.decryptCipher.processBytes(msg, 0, msg.length, out, 0);
			// On decryption the last block waits for doFinal, which strips the padding: 32
			// ciphertext bytes of a 20-byte message give 16 plus 4. Bad padding, or a length that
			// is not a multiple of 16, makes doFinal throw.
			int processedF = this.decryptCipher.doFinal(out, processed);
			byte[] ret = new byte[processed + processedF];
			System.arraycopy(out, 0, ret, 0, ret.length);
			return ret;
		}

}
