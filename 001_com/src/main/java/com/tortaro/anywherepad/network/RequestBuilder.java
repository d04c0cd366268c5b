package com.tortaro.anywherepad.network;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Builder used to create {@link RequestData}
 *
 */
public class RequestBuilder {
    private final RequestData data;

    RequestBuilder() {
        this.data = new RequestData();
    }

    /**
     * Set url of web service end point.
     *
     * @param url
     * @return Reference to the builder.
     */
    public RequestBuilder setUrl(final String url) {
        data.url = Objects.requireNonNull(url);
        return this;
    }

    /**
     * Set request parameters for web service.
     *
     * @param headers Request parameters as key-value pairs.
     * @return Reference to the builder.
     */
    public RequestBuilder setHeaders(final Map<String, String> headers) {
        // This is an unmodifiable view, so later changes to the caller's map still show through. A
        // null map throws NullPointerException.
        data.headers = Collections.unmodifiableMap(
                Objects.requireNonNull(headers));
        return this;
    }

    /**
     * Set request parameters that requires array for web service.
     *
     * @param arrayParams Request parameters as key-value pairs.
     * @return Reference to the builder.
     */
    public RequestBuilder setArrayParams(final Map<String, String[]> arrayParams) {
        data.arrayParams = Collections.unmodifiableMap(
                Objects.requireNonNull(arrayParams));
        return this;
    }

    /**
     * Set request connection timeout in milliseconds.
     *
     * @param timeoutMs Timeout in milliseconds.
     * @return Reference to the builder.
     * @throws IllegalArgumentException Thrown when timeout value is negative.
     */
    public RequestBuilder setConnectTimeoutMs(final int timeoutMs) {
        // Zero is accepted; HttpURLConnection treats zero as no time limit.
        if (timeoutMs < 0) {
            throw new IllegalArgumentException("Connect timeout must not be " +
                    "negative.");
        }
        data.connectTimeoutMs = timeoutMs;
        return this;
    }

    /**
     * Set request read timeout in milliseconds.
     *
     * @param timeoutMs Timeout in milliseconds.
     * @return Reference to the builder.
     * @throws IllegalArgumentException Thrown when timeout value is negative.
     */
    public RequestBuilder setReadTimeoutMs(final int timeoutMs) {
        if (timeoutMs < 0) {
            throw new IllegalArgumentException("Read timeout must not be " +
                    "negative.");
        }
        data.readTimeoutMs = timeoutMs;
        return this;
    }

    /**
     * Set both the request connection and read timeout in milliseconds.
     *
     * @param timeoutMs Timeout in milliseconds.
     * @return Reference to the builder.
     * @throws IllegalArgumentException Thrown when timeout value is negative.
     */
    public RequestBuilder setTimeoutMs(final int timeoutMs) {
        // Sets both timeouts together, and rejects negatives before touching either one.
        if (timeoutMs < 0) {
            throw new IllegalArgumentException("Connect and read timeout must " +
                    "not be negative.");
        }
        data.connectTimeoutMs = timeoutMs;
        data.readTimeoutMs = timeoutMs;
        return this;
    }

    /**
     * Disables the connection and read timeout for the request.
     *
     * @return Reference to the builder.
     */
    public RequestBuilder disableTimeouts() {
        // Writes -1 directly, bypassing the negative checks in the setters.
        data.connectTimeoutMs = -1;
        data.readTimeoutMs = -1;
        return this;
    }

    /**
     * Sets application extra headers for the request.
     *
     * @param headers Extra headers as key-value pairs.
     * @return Reference to the builder.
     */
    public RequestBuilder setExtraHeaders(final Map<String, String> headers) {
        data.extraHeaders = Collections.unmodifiableMap(
                Objects.requireNonNull(headers));
        return this;
    }

    /**
     * Sets the flag to indicate if redirects should be handled automatically.
     *
     * @param followRedirects
     * @return Reference to the builder.
     */
    public RequestBuilder setFollowRedirects(final boolean followRedirects) {
        data.followRedirects = followRedirects;
        return this;
    }

    /**
     * Sets the JSON body to be sent in the request.
     *
     * @param jsonBody JSON body to be sent in the request.
     * @return Reference to the builder.
     */
    public RequestBuilder setJsonBody(final JsonObject jsonBody) {
        data.jsonBody = Objects.requireNonNull(jsonBody);
        return this;
    }

    /**
     * Sets the content type of this request.
     *
     * @param contentType Content type of the request.
     * @return Reference to the builder.
     */
    public RequestBuilder setContentType(final ContentType contentType) {
        data.contentType = Objects.requireNonNull(contentType);
        return this;
    }

    /**
     * Sets maximum number of attempts to retry the HTTP
     * connection if it's unsuccessful.
     *
     * @param maxAttempts Maximum number of attempts.
     * @return Reference to the builder.
     */
    public RequestBuilder setMaxAttempts(final int maxAttempts) {
        // Any value of 1 or more is accepted.
        if (maxAttempts <= 0) {
            throw new IllegalArgumentException("Maximum connection attempts must be greater than 1.");
        }
        data.maxAttempts = maxAttempts;
        return this;
    }

    /**
     * Set flag if this is will be a multipart form data.
     *
     * @return Reference to the builder.
     */
    public RequestBuilder setMultipart(boolean multipart) {
        data.multipart = multipart;
        return this;
    }

    /** Same as {@link #setUrl(String)}. */
    public RequestBuilder url(final String url) {
        return setUrl(url);
    }

    /** Same as {@link #setHeaders(Map)}: the request parameters. */
    public RequestBuilder params(final Map<String, String> params) {
        return setHeaders(params);
    }

    public RequestBuilder parameters(final Map<String, String> params) {
        return setHeaders(params);
    }

    /** Adds request parameters (setHeaders) to those set before, as by {@link #params(Map)}. */
    public RequestBuilder headers(final Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<>(data.headers);
        all.putAll(params);
        return setHeaders(all);
    }

    public RequestBuilder values(final Map<String, String> params) {
        return setHeaders(params);
    }

    public RequestBuilder queryParams(final Map<String, String> params) {
        return setHeaders(params);
    }

    /** Same as {@link #setArrayParams(Map)}. */
    public RequestBuilder arrayParams(final Map<String, String[]> arrayParams) {
        return setArrayParams(arrayParams);
    }

    public RequestBuilder arrays(final Map<String, String[]> arrayParams) {
        return setArrayParams(arrayParams);
    }

    public RequestBuilder maxAttempts(final int maxAttempts) {
        return setMaxAttempts(maxAttempts);
    }

    /** Whether the server certificate is checked on an https request (default true). */
    public RequestBuilder sslCertCheck(final boolean sslCertCheck) {
        data.sslCertCheck = sslCertCheck;
        return this;
    }

    /**
     * Builds the final request data.
     *
     * @return The request data.
     */
    public RequestData build() {
        // Rejects a missing, empty or whitespace-only url. This includes setUrl never being
        // called.
        if (StringUtils.isBlank(data.url)) {
            throw new IllegalArgumentException("URL must not be blank.");
        }
        return data;
    }
}
