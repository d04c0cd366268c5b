/*
 * Base for services that send their params URL-encoded, opening each connection through
 * DmsConnector.openConnection rather than the base class's no-retry call.
 */
package com.tortaro.anywherepad.network;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyLookup;

import java.net.HttpURLConnection;

public abstract class UrlEncodedNetworkService<R, P extends RequestParams> extends BaseNetworkService<R, P> {

    @Override
    @SneakyThrows
    protected HttpURLConnection openConnection(String url, P params, int timeoutMs,
                                               final HttpConnectionFactory httpConnectionFactory,
                                               final ProxyLookup proxyLookup) {
        // Built from buildRequest without the redirect and multipart hooks, so RequestData's
        // defaults apply and the content type stays URL. @SneakyThrows lets IOException pass
        // without a throws clause.
        var requestData = buildRequest(url, params, timeoutMs).build();

        // The custom factory and proxy lookup are used only when both are non-null.
        if (httpConnectionFactory != null && proxyLookup != null) {
            return DmsConnector.openConnection(requestData, httpConnectionFactory, proxyLookup);
        }

        return DmsConnector.openConnection(requestData);
    }
}
