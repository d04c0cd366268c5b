/*
 * Declares, as abstract methods left to subclasses, the cryptographic operations the app relies
 * on. These are one-way encoding of text, decoding public, private and secret keys from bytes,
 * generating key pairs and secret keys, and encrypting or decrypting byte arrays and streams. The
 * only concrete logic is matches, which builds on encode.
 */
package com.tortaro.anywherepad.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.ArrayUtils;

public abstract class CryptoProvider {

    /**
     * Encodes the raw text again and compares the arrays element by element, so it only works when
     * encode gives the same bytes for the same input every time.
     */
    public boolean matches(String raw, byte[] encrypted) {
        byte[] rawEncrypted = this.encode(raw);
        return ArrayUtils.isEquals(rawEncrypted, encrypted);
    }

    public abstract byte[] encode(String text);

    public abstract PublicKey decodePublicKey(byte[] key);

    public abstract PrivateKey decodePrivateKey(byte[] key) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException;

    public abstract Key decodeSecretKey(final byte[] key);

    /**
     * Generate Keypair.
     */
    public abstract KeyPair generateKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException;

    public abstract byte[] encrypt(byte[] data, Key key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    public abstract byte[] decrypt(byte[] data, Key key);

    public abstract Key generateSecretKey() throws NoSuchAlgorithmException, NoSuchProviderException;

    /**
     * The IV comes from the caller, so whoever encrypts a stream must keep its IV to decrypt it
     * later.
     */
    public abstract InputStream decryptStream(InputStream encryptedStream, Key key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException;

    public abstract InputStream encryptStream(InputStream inputStream, Key key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException;
}
