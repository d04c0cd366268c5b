/*
 * Wraps an input stream so that reads return AES-CBC-decrypted bytes, with the key and an optional
 * IV given as hex text. Both constructors hand the work to decryptStream. It builds a
 * CipherInputStream, or returns the source stream untouched when the key text is empty.
 */
package com.tortaro.crypto;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesDecryptingInputStream extends FilterInputStream {
	public final static Logger LOG = LoggerFactory.getLogger(AesDecryptingInputStream.class);
	
	private static final String TRANSFORMATION = "AES/CBC/PKCS5PADDING";
	
	public AesDecryptingInputStream(InputStream in, String hex) {
		super(decryptStream(in, hex, null));
	}
	public AesDecryptingInputStream(InputStream in, String hex, String ivHex) {
		super(decryptStream(in, hex, ivHex));
	}
	
	/**
	 * Static because it runs inside the super(...) call, before the instance exists.
	 */
	protected static InputStream decryptStream(InputStream in, String hex, String ivHex) {
		// An empty or null key means no decryption, and the stream is passed through unchanged.
		if (StringUtils.isEmpty(hex)) return in;
		try {
			final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Hex text decodes two characters per byte, and AES accepts 16, 24 or 32 bytes, so the
			// key takes 32, 48 or 64 hex characters; other lengths fail in init with
			// InvalidKeyException.
			SecretKeySpec key = new SecretKeySpec(Hex.decodeHex(hex.toCharArray()), "AES");
			if (StringUtils.isNotEmpty(ivHex)) {
				// AES in CBC mode takes a 16-byte IV, which is 32 hex characters; an IV of another
				// length fails with InvalidAlgorithmParameterException.
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Hex.decodeHex(ivHex.toCharArray())));
			} else {
				cipher.init(Cipher.DECRYPT_MODE, key);
			}
			return new CipherInputStream(in, cipher);
		} catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | DecoderException
				| InvalidAlgorithmParameterException e) {
			// Checked setup errors, including bad hex, are rethrown unchecked, which lets the
			// constructors call this method inside super(...).
			throw new RuntimeException("", e);
		}
	}
}
