/*
 * Sends requests with a JSON body. The params' values and arrays still fill the request parameters
 * and array parameters, while getJsonBody supplies the payload and the content type becomes
 * application/json.
 */
package com.tortaro.anywherepad.network;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyLookup;

import java.net.HttpURLConnection;

/**
 * Network service that sends its parameters with a JSON body
 */
public abstract class JsonNetworkService<R, P extends JsonRequestParams> extends AbstractJsonRequest<R, P> {

    @Override
    @SneakyThrows
    protected HttpURLConnection openConnection(String url, JsonRequestParams params, int timeoutMs,
                                               final HttpConnectionFactory httpConnectionFactory,
                                               final ProxyLookup proxyLookup) {
        // Built directly rather than through buildRequest, so buildRequest overrides and the
        // redirect and multipart hooks do not apply. setJsonBody throws NullPointerException if
        // getJsonBody returns null. @SneakyThrows lets IOException escape without a throws clause.
        RequestData requestData = RequestData
            .builder()
            .setUrl(url)
            .setHeaders(params.getValues())
            .setArrayParams(params.getArrays())
            .setJsonBody(params.getJsonBody())
            .setTimeoutMs(timeoutMs)
            .setContentType(ContentType.JSON)
            .build();

        // This path uses DmsConnector.openConnection rather than the no-retry variant that the
        // base class uses.
        if (httpConnectionFactory != null && proxyLookup != null) {
            return DmsConnector.openConnection(requestData, httpConnectionFactory, proxyLookup);
        }

        return DmsConnector.openConnection(requestData);
    }
}
