/*
 * Implements the CryptoUtil operations with the Bouncy Castle provider: MD5 string digests, RSA
 * key loading, generation and PKCS#1 encryption, and AES-CBC encryption over streams. Every
 * algorithm lookup names the provider as BC and relies on the constructor having registered it.
 * Asymmetric data is processed in chunks the size of the cipher's block and the results are
 * concatenated, while symmetric work is returned as an InputStream that transforms bytes as they
 * are read.
 */
package com.tortaro.anywherepad.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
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
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class BCCryptoUtil extends CryptoUtil {
    private static final Logger log = Logger.getLogger(BCCryptoUtil.class);

    public static final String PROVIDER_NAME = "BC";
    public static final String ALGORITHM_HASH = "MD5";

    public static final String ALGORITHM_ASYMMETRIC_CIPHER = "RSA/NONE/PKCS1Padding";
    public static final String ALGORITHM_ASYMMETRIC_GENERATION = "RSA";
    public static final int ALGORITHM_ASYMMETRIC_SIZE = 2048;

    public static final String ALGORITHM_SYMMETRIC_CIPHER = "AES/CBC/PKCS7Padding";
    public static final String ALGORITHM_SYMMETRIC_GENERATION = "AES";
    public static final int ALGORITHM_SYMMETRIC_SIZE = 256;

    public BCCryptoUtil() {
    	// Security.addProvider returns -1 and adds nothing when a provider of the same name is
    	// already installed, so creating several instances does not stack providers.
    	Security.addProvider(new BouncyCastleProvider());
	}
    
    @Override
    public byte[] getStringHash(String plaintext) throws GeneralSecurityException {
        MessageDigest messageDigester = MessageDigest.getInstance(ALGORITHM_HASH, PROVIDER_NAME);
        // getBytes() uses the platform default charset, so a non-ASCII string can give a different
        // digest on machines with different defaults; the result is always 16 bytes.
        messageDigester.update(plaintext.getBytes());

        return messageDigester.digest();
    }

    @Override
    public PublicKey loadPublicKey(byte[] publicKeyBytes) throws GeneralSecurityException {
        // Expects DER-encoded X.509 SubjectPublicKeyInfo bytes, the form PublicKey.getEncoded()
        // produces for RSA keys.
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);

        return getAsymmetricKeyFactory().generatePublic(publicKeySpec);
    }

    @Override
    public PrivateKey loadPrivateKey(byte[] privateKeyBytes) throws GeneralSecurityException {
        // Expects DER-encoded PKCS#8 bytes, as produced by PrivateKey.getEncoded().
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);

        return getAsymmetricKeyFactory().generatePrivate(privateKeySpec);
    }
    
    @Override
    public Key loadSecretKey(byte[] secretKeyBytes) throws GeneralSecurityException {
        // The raw bytes are wrapped without a length check; AES accepts 16, 24 or 32 bytes, and a
        // wrong length fails only when a cipher is initialised with the key.
        return new SecretKeySpec(secretKeyBytes, ALGORITHM_SYMMETRIC_GENERATION);
    }

    @Override
    public KeyPair generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM_ASYMMETRIC_GENERATION, PROVIDER_NAME);
        generator.initialize(ALGORITHM_ASYMMETRIC_SIZE);

        return generator.generateKeyPair();
    }

    private KeyFactory getAsymmetricKeyFactory() throws NoSuchAlgorithmException, NoSuchProviderException {
        return KeyFactory.getInstance(ALGORITHM_ASYMMETRIC_GENERATION, PROVIDER_NAME);
    }

    @Override
    public byte[] decodeAsymmetric(byte[] text, Key key) throws Exception {
        Cipher asymmetricCipher = getAsymmetricCipher();
        // The cipher must be initialised first, because runBufferedAsymmetricCipher reads its
        // block size as the chunk length.
        asymmetricCipher.init(Cipher.DECRYPT_MODE, key);

        return runBufferedAsymmetricCipher(text, asymmetricCipher);
    }

    @Override
    public byte[] encodeAsymmetric(byte[] text, Key key) throws Exception {
        Cipher asymmetricCipher = getAsymmetricCipher();
        asymmetricCipher.init(Cipher.ENCRYPT_MODE, key);

        return runBufferedAsymmetricCipher(text, asymmetricCipher);
    }

    private byte[] runBufferedAsymmetricCipher(byte[] data, Cipher cipher) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream(data.length);
            // Each chunk is its own doFinal call, so one RSA operation covers one chunk and the
            // outputs are simply joined.
            int offsetSize = cipher.getBlockSize();

            // With a block size of 256 and 600 input bytes the chunks are 0-255, 256-511 and
            // 512-599, and the last one of 88 bytes takes the else branch; empty input skips the
            // loop and returns an empty array.
            for (int curOffset = 0; curOffset < data.length; curOffset += offsetSize) {
                byte[] cipherOutput;

                // Ensure we do not cross past boundary
                if (curOffset + offsetSize < data.length) {
                    cipherOutput = cipher.doFinal(data, curOffset, offsetSize);
                } else {
                    cipherOutput = cipher.doFinal(data, curOffset, data.length - curOffset);
                }

                baos.write(cipherOutput);
            }

            return baos.toByteArray();
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
    }

    private Cipher getAsymmetricCipher() throws GeneralSecurityException {
        return Cipher.getInstance(ALGORITHM_ASYMMETRIC_CIPHER, PROVIDER_NAME);
    }

    @Override
    public Key generateSymmetricKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM_SYMMETRIC_GENERATION, PROVIDER_NAME);
        // A 256-bit key encodes to 32 bytes, the length loadSecretKey must later be given.
        generator.init(ALGORITHM_SYMMETRIC_SIZE);

        return generator.generateKey();
    }

    @Override
    public InputStream encodeSymmetric(InputStream plaintext, Key symmetricKey, byte[] initVector) throws Exception {
        Cipher cipher = getSymmetricCipher(Cipher.ENCRYPT_MODE, initVector, symmetricKey);

        // Nothing is encrypted yet: bytes are transformed as the caller reads, and the padded
        // final block appears only when the source reaches its end, so the stream must be read
        // fully.
        return new CipherInputStream(plaintext, cipher);
    }

    @Override
    public InputStream decodeSymmetric(InputStream ciphertext, Key symmetricKey, byte[] initVector) throws Exception {
        Cipher cipher = getSymmetricCipher(Cipher.DECRYPT_MODE, initVector, symmetricKey);

        return new CipherInputStream(ciphertext, cipher);
    }

    private Cipher getSymmetricCipher(int cipherMode, byte initVector[], Key symmetricKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM_SYMMETRIC_CIPHER, PROVIDER_NAME);
        // AES-CBC needs a 16-byte IV and init throws otherwise; encodeSymmetric and
        // decodeSymmetric of the same data must use the same key and IV.
        cipher.init(cipherMode, symmetricKey, new IvParameterSpec(initVector));

        return cipher;
    }

}
