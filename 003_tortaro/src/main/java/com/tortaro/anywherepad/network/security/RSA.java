package com.tortaro.anywherepad.network.security;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The asymmetric cipher used while a meeting's AES key is handed over: made either with a fresh
 * key pair (this end's own, which decrypts) or from the other end's public key (which encrypts).
 * Data longer than one RSA block is handled block by block.
 */
public class RSA implements CryptoCipher {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int KEY_SIZE = 2048;

	private final PublicKey publicKey;
	private final PrivateKey privateKey;

	/** A new key pair. */
	public RSA() {
		KeyPair pair;
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(KEY_SIZE);
			pair = gen.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		publicKey = pair.getPublic();
		privateKey = pair.getPrivate();
	}

	/** The other end's public key, as getPublicKey gives it (Base64 of the X.509 form). */
	public RSA(String publicKey) {
		try {
			this.publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey.trim())));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not an RSA public key", e);
		}
		this.privateKey = null;
	}

	public String getPublicKey() {
		return Base64.getEncoder().encodeToString(publicKey.getEncoded());
	}

	private int blockSize() {
		return ((RSAKey) publicKey).getModulus().bitLength() / 8;
	}

	@Override
	public byte[] encrypt(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.ENCRYPT_MODE, publicKey);
		return blocks(c, data, blockSize() - 11);
	}

	@Override
	public byte[] decrypt(byte[] data) throws Exception {
		if (privateKey == null) {
			throw new IllegalStateException("Only the other end's public key is known");
		}
		Cipher c = Cipher.getInstance(TRANSFORMATION);
		c.init(Cipher.DECRYPT_MODE, privateKey);
		return blocks(c, data, blockSize());
	}

	private static byte[] blocks(Cipher c, byte[] data, int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += size) {
			out.write(c.doFinal(data, off, Math.min(size, data.length - off)));
		}
		return out.toByteArray();
	}
}
