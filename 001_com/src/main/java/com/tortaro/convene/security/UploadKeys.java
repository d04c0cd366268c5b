package com.tortaro.convene.security;

/**
 * The token and key sent with an upload to the DMS.
 */
public final class UploadKeys {

    private final String token;
    private final String key;

    public UploadKeys(String token, String key) {
        this.token = token;
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
