/*
 * Builds AES/CBC/PKCS5 ciphers keyed by the first 16 characters of a caller-supplied string with a
 * fixed IV, and wraps streams with them. encrypt returns a CipherOutputStream for writing, and
 * decrypt reads a whole encrypted stream into memory and returns the plaintext as a
 * ByteArrayInputStream.
 */
package com.tortaro.voice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceCipher {

    private static final Logger LOGGER = LoggerFactory.getLogger(VoiceCipher.class);
    private static final String IV = "C4C1234554321C4C";
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5PADDING";

    public static Cipher createCipher(boolean forEncryption, String key) {
        Cipher result = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes("UTF-8"));
            // The key needs at least 16 characters whose UTF-8 form is 16 bytes; otherwise
            // substring or init throws, and the method logs the error and returns null.
            SecretKeySpec spec = new SecretKeySpec(key.substring(0, 16).getBytes("UTF-8"), ALGORITHM);
            result = Cipher.getInstance(TRANSFORMATION);
            result.init((forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE), spec, iv);
        } catch (Exception ex) {
            LOGGER.error("Unable to get voice cipher.", ex);
        }
        return result;
    }

    @SneakyThrows
    public static ByteArrayInputStream decrypt(InputStream stream, String key) {
        try (CipherInputStream cis = new CipherInputStream(stream, createCipher(false, key));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
            // Padding is removed only as the stream ends, so the whole plaintext is buffered
            // before this method returns.
            IOUtils.copy(cis, baos);
            return new ByteArrayInputStream(baos.toByteArray());
        }
    }

    public static CipherOutputStream encrypt(OutputStream os, String key) {
        return new CipherOutputStream(os, createCipher(true, key));
    }
}
