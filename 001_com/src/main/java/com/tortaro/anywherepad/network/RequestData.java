/*
 * Holds everything needed to open one request. RequestBuilder in this package fills the
 * package-private fields, and build() hands back this same object rather than a copy. The defaults
 * set here apply to anything the builder leaves unset. Besides the getters, it renders the
 * parameters two ways: getFullUrl appends them to the URL, and getPayload renders them as a body
 * for the chosen content type.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.utils.DmsConnector;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Container class for all the request parameters
 *
 */
public class RequestData {

    /**
     * The number of connection attempts used when setMaxAttempts is never called.
     */
    private static final int MAX_ATTEMPTS_DEFAULT = 5;

    /**
     * Null until setUrl is called. build() rejects a blank URL, so isHttps and getFullUrl can rely
     * on it for any object that came from build().
     */
    String url = null;

    /**
     * These are request parameters despite the name. RequestBuilder.setHeaders replaces this map
     * with an unmodifiable view of the caller's map, so later changes to that map still show here.
     * Both getFullUrl and getPayload pass it to DmsConnector.appendQueryParams.
     */
    Map<String, String> headers = new HashMap<>();

    Map<String, String[]> arrayParams = new HashMap<>();

    Map<String, String> extraHeaders = new HashMap<>();

    /**
     * Connect and read both default to 60,000 ms. disableTimeouts sets both to -1, a value the
     * timeout setters themselves reject.
     */
    int connectTimeoutMs = 60_000;

    int readTimeoutMs = 60_000;

    boolean followRedirects = true;

    /**
     * URL-encoded by default. Only JSON switches getPayload to the JSON body.
     */
    ContentType contentType = ContentType.URL;

    JsonObject jsonBody = null;

    int maxAttempts = MAX_ATTEMPTS_DEFAULT;

    boolean multipart = false;

    boolean sslCertCheck = true;

    RequestData() {

    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String[]> getArrayParams() {
        return arrayParams;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Gets the connection timeout.
     *
     * @return Connection timeout in milliseconds.
     */
    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    /**
     * Gets the read timeout.
     *
     * @return Read timeout in milliseconds.
     */
    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    public boolean isHttps() {
        return url.startsWith("https");
    }

    public String getFullUrl() {
        // The plain parameters are appended first, then each array parameter in the map's
        // iteration order.
        String fullUrlString = DmsConnector.appendQueryParams(url, headers);
        // Through the builder this map is never null, because setArrayParams calls requireNonNull.
        if (arrayParams != null && !arrayParams.isEmpty()) {
            for (String arrayKey : arrayParams.keySet()) {
                fullUrlString = DmsConnector.appendQueryParamsArray(fullUrlString,
                        arrayKey, arrayParams.get(arrayKey));
            }
        }
        return fullUrlString;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    /**
     * Gets the payload for the outgoing request.
     *
     * @return The payload for the outgoing request.
     */
    public String getPayload() {
        // Stays empty for a JSON request whose body is null.
        String payload = "";
        if (ContentType.JSON.equals(contentType) && jsonBody != null) {
            payload = jsonBody.toString();
        } else if (ContentType.URL.equals(contentType)) {
            // Starts from an empty string, so the parameters are appended with no URL in front of
            // them.
            payload = DmsConnector.appendQueryParams(payload, headers);
            if (arrayParams != null) {
                for (Map.Entry<String, String[]> e : arrayParams.entrySet()) {
                    payload = DmsConnector.appendQueryParamsArray(payload,
                            e.getKey(), e.getValue());
                }
            }
            // Drops the single character that the append calls put before the first parameter. The
            // empty-string check matters because substring(1) on "" would throw
            // StringIndexOutOfBoundsException.
            if (!payload.isEmpty()) {
                payload = payload.substring(1);
            }
        }
        return payload;
    }

    public boolean isSslCertCheck() {
        return sslCertCheck;
    }

    public boolean isMultipart() {
        return multipart;
    }

    /**
     * The only way to get an instance from outside this package, since the constructor is
     * package-private.
     */
    public static RequestBuilder builder() {
        return new RequestBuilder();
    }
}
