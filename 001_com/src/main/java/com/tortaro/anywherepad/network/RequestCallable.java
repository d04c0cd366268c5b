package com.tortaro.anywherepad.network;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyLookup;

/**
 * One request of a {@link BaseNetworkService}: posts its parameters to the service's endpoint
 * under the server URL, reads a successful reply with parseBody and a failed one with
 * parseFailure, and tells the service's listeners (success, fail, exception) of the outcome.
 */
class RequestCallable<R, P extends RequestParams> implements Callable<R> {

    private final BaseNetworkService<R, P> service;
    private final String serverUrl;
    private final P params;
    private final HttpConnectionFactory connectionFactory;
    private final ProxyLookup proxyLookup;

    RequestCallable(BaseNetworkService<R, P> service, String serverUrl, P params, HttpConnectionFactory connectionFactory,
            ProxyLookup proxyLookup) {
        this.service = service;
        this.serverUrl = serverUrl;
        this.params = params;
        this.connectionFactory = connectionFactory;
        this.proxyLookup = proxyLookup;
    }

    @Override
    public R call() throws Exception {
        try {
            HttpURLConnection connection = service.openConnection(serverUrl + service.getEndpoint(), params, service.timeoutMs,
                    connectionFactory, proxyLookup);
            try {
                if (service.isSuccessCode(connection.getResponseCode())) {
                    R result;
                    try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                        result = service.parseBody(in, params);
                    }
                    service.listeners.notifySuccess(result);
                    return result;
                }
                R failure = null;
                try (InputStream in = connection.getErrorStream()) {
                    if (in != null) {
                        failure = service.parseFailure(in, params);
                    }
                }
                service.listeners.notifyComplete(failure);
                return failure;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            BaseNetworkService.LOGGER.error("Request to {} failed: {}", service.getEndpoint(), e.getMessage());
            service.listeners.notifyError(e);
            throw e;
        }
    }
}
