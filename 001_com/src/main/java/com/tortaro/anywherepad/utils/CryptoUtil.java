/*
 * Wraps BouncyCastle JCA services behind the CryptoProvider methods: MD5 digests of tokens,
 * 2048-bit RSA key pairs, decoding of X.509 public and PKCS#8 private keys, RSA encryption and
 * decryption of byte arrays, and 256-bit AES secret keys with CBC streaming ciphers. Every lookup
 * names the provider "BC", so the constructor's provider registration must have run before any
 * method is called. RSA calls obtain a fresh Cipher per call and feed it block by block through
 * processBlocks. The AES stream methods return CipherInputStreams that transform data only as the
 * caller reads them.
 */
package com.tortaro.anywherepad.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoUtil extends CryptoProvider {

    private static final Logger LOG = LoggerFactory.getLogger(CryptoUtil.class);

    public static final String PROVIDER_NAME = "BC";

    public static final String HASH_ALGORITHM = "MD5";

    public static final String RSA_TRANSFORMATION = "RSA/NONE/PKCS1Padding";
    public static final String RSA_ALGORITHM = "RSA";
    public static final int RSA_KEY_SIZE = 2048;

    public static final String AES_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    public static final String AES_ALGORITHM = "AES";
    public static final int AES_KEY_SIZE = 256;

    /**
     * Security.addProvider ignores a provider whose name is already installed, so constructing
     * several instances registers BouncyCastle only once.
     */
    public CryptoUtil() {
        Security.addProvider(new BouncyCastleProvider());
    }

    @Override
    @SneakyThrows
    public byte[] encode(final String originalToken) {
        // The token is turned into bytes with the platform default charset, so the same string can
        // hash differently on hosts with different defaults; the MD5 result is always 16 bytes.
        final MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM, PROVIDER_NAME);
        digest.update(originalToken.getBytes());
        return digest.digest();
    }

    @Override
    @SneakyThrows
    public PublicKey decodePublicKey(final byte[] encodedPublicKey) {
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedPublicKey);
        return getRsaKeyFactory().generatePublic(keySpec);
    }

    @Override
    public PrivateKey decodePrivateKey(final byte[] encodedPrivateKey)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
        return getRsaKeyFactory().generatePrivate(keySpec);
    }

    @Override
    public Key decodeSecretKey(final byte[] encodedSecretKey) {
        // The bytes are wrapped as an AES key as given; their length is only checked later, when a
        // cipher is initialized with the key.
        return new SecretKeySpec(encodedSecretKey, AES_ALGORITHM);
    }

    @Override
    public KeyPair generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException {
        final KeyPairGenerator keyPairGenerator =
                KeyPairGenerator.getInstance(RSA_ALGORITHM, PROVIDER_NAME);
        keyPairGenerator.initialize(RSA_KEY_SIZE);
        return keyPairGenerator.generateKeyPair();
    }

    private KeyFactory getRsaKeyFactory()
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return KeyFactory.getInstance(RSA_ALGORITHM, PROVIDER_NAME);
    }

    @Override
    @SneakyThrows
    public byte[] decrypt(final byte[] source, final Key key) {
        final Cipher cipher = getRsaCipher();
        cipher.init(Cipher.DECRYPT_MODE, key);
        return processBlocks(source, cipher);
    }

    @Override
    public byte[] encrypt(final byte[] data, final Key key)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = getRsaCipher();
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return processBlocks(data, cipher);
    }

    /**
     * Cuts source into chunks of the cipher's block size and runs doFinal on each, so each chunk
     * is a separate RSA operation and the outputs are concatenated in order; with a block size of
     * 245 and 500 input bytes, for example, the chunks are 245, 245 and 10 bytes. An empty source
     * skips the loop and yields an empty array.
     */
    private byte[] processBlocks(final byte[] source, final Cipher cipher)
            throws IOException, BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream(source.length);
            byte[] cache;
            final int blockSize = cipher.getBlockSize();
            // Runs the cipher over the input one block at a time and concatenates the results.
            for (int i = 0; i < source.length; i += blockSize) {
                // sizeRemaining is the end offset of a full block; when it reaches or passes the
                // input length, only the remaining tail is passed, so doFinal never reads past the
                // array.
                final int sizeRemaining = i + blockSize;
                if (sizeRemaining < source.length) {
                    cache = cipher.doFinal(source, i, blockSize);
                } else {
                    cache = cipher.doFinal(source, i, source.length - i);
                }
                bout.write(cache);
            }
            return bout.toByteArray();
        } finally {
            if (bout != null) {
                bout.close();
            }
        }
    }

    private Cipher getRsaCipher() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        return Cipher.getInstance(RSA_TRANSFORMATION, PROVIDER_NAME);
    }

    @Override
    public Key generateSecretKey() throws NoSuchAlgorithmException, NoSuchProviderException {
        final KeyGenerator keyGen = KeyGenerator.getInstance(AES_ALGORITHM, PROVIDER_NAME);
        keyGen.init(AES_KEY_SIZE);
        return keyGen.generateKey();
    }

    @Override
    public InputStream encryptStream(final InputStream inputStream, final Key key, final byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        final Cipher cipher = getAesCipher(Cipher.ENCRYPT_MODE, iv, key);
        // Encryption happens lazily as the returned stream is read; the PKCS7 padding block is
        // produced only once the source reaches end of stream.
        return new CipherInputStream(inputStream, cipher);
    }

    @Override
    public InputStream decryptStream(final InputStream inputStream, final Key key, final byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        final Cipher cipher = getAesCipher(Cipher.DECRYPT_MODE, iv, key);
        return new CipherInputStream(inputStream, cipher);
    }

    private Cipher getAesCipher(final int mode, final byte[] iv, final Key key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION, PROVIDER_NAME);
        // AES/CBC takes a 16-byte vector and init rejects other lengths; encryptStream and
        // decryptStream must use the same key and iv for a round trip.
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }

}
