package com.tortaro.convene.security;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Makes the keys of one upload: the token names the user and the DMS time of the upload, and the
 * key is the SHA-256 digest of the token with the session's upload token, which itself is never
 * sent.
 */
public class UploadKeyGenerator {

    public UploadKeys generateKeys(long serverTime, String userId, String sessionId) {
        String token = userId + ":" + serverTime;
        return new UploadKeys(token, DigestUtils.sha256Hex(token + ":" + sessionId));
    }
}
