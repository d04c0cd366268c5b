/*
 * Builds a connection URI by adding user, client, server, API version and optional timeout
 * parameters to the query of a base URI, keeping its scheme, user info, host, port, path and
 * fragment. A static factory creates the builder, chained setters fill its fields, and build reads
 * all of them at once. This means every required setter must run before build is called.
 */
package com.tortaro.conversations.net;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * Provides a way to build the URI to connect to the conversations WS API. The
 * URI is produced by {@link #build()}.
 *
 */
public class ConversationsUriBuilder {
    private static final int API_VERSION = 2;
    public final URI baseUri;
    private Long userId = null;
    private String clientId = null;
    private String serverId = null;
    /**
     * Defaults to API_VERSION, so build emits api_version=2 unless setApiVersion replaces it.
     */
    private Integer apiVersion = API_VERSION;
    /**
     * Null means build leaves out timeout_millis; only the protected setter fills it.
     */
    private Integer timeout_millis = null;

    private ConversationsUriBuilder(URI baseUri) {
        this.baseUri = baseUri;
    }

    public URI build() {
        final StringBuilder queryBuilder = new StringBuilder();
        // if there were things in the original query, we apply them first.
        final String baseQuery = baseUri.getQuery();
        // Existing query pairs stay ahead of the new ones: for a base query x=1 and user 5 the
        // query starts x=1&user_id=5&client_id=...
        if (baseQuery != null) {
            queryBuilder.append(baseQuery).append("&");
        }
        try {
            // userId, clientId and serverId must be set beforehand: a null userId fails on
            // toString and a null string fails inside URLEncoder.encode, both with
            // NullPointerException.
            queryBuilder.append("user_id=").append(URLEncoder.encode(userId.toString(), "UTF-8")).
                    append("&client_id=").append(URLEncoder.encode(clientId, "UTF-8")).
                    append("&server_id=").append(URLEncoder.encode(serverId, "UTF-8")).
                    append("&api_version=").append(URLEncoder.encode(String.valueOf(apiVersion), "UTF-8"));
            if (timeout_millis != null) {
                queryBuilder.append("&timeout_millis=").append(URLEncoder.encode(timeout_millis.toString(), "UTF-8"));
            }
            return new URI(baseUri.getScheme(),
                    baseUri.getUserInfo(),
                    baseUri.getHost(),
                    baseUri.getPort(),
                    baseUri.getPath(),
                    queryBuilder.toString(),
                    baseUri.getFragment());
        }
        catch (UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so build declares no throws clause;
            // UTF-8 is a charset every Java platform must support.
            throw new RuntimeException(e);
        }
        catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public static ConversationsUriBuilder newBuilder(URI baseUri) {
        return new ConversationsUriBuilder(baseUri);
    }

    public ConversationsUriBuilder setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    public ConversationsUriBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ConversationsUriBuilder setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public ConversationsUriBuilder setApiVersion(Integer apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    protected ConversationsUriBuilder setTimeoutMillis(int timeoutMillis) {
        this.timeout_millis = timeoutMillis;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerId() {
        return serverId;
    }

    public Integer getApiVersion() {
        return apiVersion;
    }
}
