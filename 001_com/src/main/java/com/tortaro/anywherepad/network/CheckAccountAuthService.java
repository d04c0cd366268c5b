/*
 * Checks the current account's authorization against the DMS checkAccountAuth servlet and turns
 * the XML reply into AccountInfo. A success body is deserialized with Simple XML. A failure body
 * is only logged, and a body that cannot be parsed also yields null, so callers see null in both
 * cases. The retry behavior of each connection depends on the strict-method setting of the current
 * session.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyLookup;
import com.tortaro.anywherepad.utils.ServerSetup;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This handles the check account auth request
 *
 */
public class CheckAccountAuthService extends BaseNetworkService<AccountInfo, RequestParams> {

    /**
     * Does not read the stream, so the failure body is discarded.
     */
    protected AccountInfo logFailure(InputStream in, RequestParams params) {
        LOGGER.error("Error in checking account auth");
        return null;
    }

    protected AccountInfo parseAccountAuth(InputStream in, RequestParams params) {
        try {
            Serializer serializer = new Persister();
            // Any read error, including a missing LOGIN_ID or AUTH attribute, is caught below and
            // becomes null.
            return serializer.read(AccountInfo.class, in);
        } catch (Exception e) {
            LOGGER.error("Error in parsing check account auth response. Returning null", e);
            return null;
        }
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/dm/servlet/checkAccountAuth";
    }

    @Override
    protected HttpURLConnection openConnection(String url, RequestParams params, int timeoutMs,
                                               final HttpConnectionFactory httpConnectionFactory,
                                               final ProxyLookup proxyLookup) throws IOException {
        // Built without the redirect and multipart hooks, so RequestData's defaults apply: it
        // follows redirects and is not multipart.
        var requestData = buildRequest(url, params, timeoutMs).build();
        // Looked up on every request, so switching the current session affects the next call.
        boolean isStrict = ServerSetup.isStrictMethod(AppContext.getCurrentSessionName());
        // Unlike the base class, one of the factory or the proxy lookup is enough here, so the
        // other may reach DmsConnector as null.
        if (httpConnectionFactory != null || proxyLookup != null) {
            if (isStrict) {
                return DmsConnector.openConnectionWithRetry(requestData, httpConnectionFactory, proxyLookup);
            }

            return DmsConnector.openConnectionNoRetry(requestData, httpConnectionFactory, proxyLookup);
        }
        // When neither is given, the strict flag is handed to DmsConnector so that it chooses the
        // connection mode.
        return DmsConnector.openConnectionByMode(requestData, isStrict);
    }

    @Override
    protected AccountInfo parseBody(InputStream in, RequestParams params) {
        return parseAccountAuth(in, params);
    }

    @Override
    protected AccountInfo parseFailure(InputStream in, RequestParams params) {
        return logFailure(in, params);
    }
}
