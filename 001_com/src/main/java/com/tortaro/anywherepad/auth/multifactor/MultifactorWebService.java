/*
 * Sends multifactor requests to /jsp/auth/multifactor and turns success and error bodies into
 * MultifactorResponse objects through Gson. The parseBody and parseFailure overrides cast the
 * request to MultifactorRequest and delegate to the parsers here. Every submission first runs
 * addDefaultParams on the request, whether it comes through sendMultifactorRequest or the
 * overridden submitAsync.
 */
package com.tortaro.anywherepad.auth.multifactor;

import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyLookup;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Future;

public class MultifactorWebService extends UrlEncodedNetworkService {
    /**
     * A null stream, or any read or JSON failure, is logged and yields null, so callers must
     * handle a missing error response.
     */
    protected MultifactorResponse parseErrorResponse(final InputStream error, final MultifactorRequest request) {
        if (error == null) {
            AppLogger.error("Error stream is null.");
            return null;
        }

        try (InputStreamReader inputReader = new InputStreamReader(error, "UTF-8")) {
            return new Gson().fromJson(inputReader, MultifactorResponse.class);
        } catch (JsonSyntaxException | JsonIOException | IOException ex) {
            AppLogger.error("There was a problem reading the error response.", ex);
        }

        return null;
    }

    /**
     * Syntax errors and connection or read failures are logged separately and both give null; a
     * well-formed body is returned as parsed.
     */
    protected MultifactorResponse parseResponse(final InputStream stream, final MultifactorRequest request) {
        try (InputStreamReader inputReader = new InputStreamReader(stream, "UTF-8")) {
            return new Gson().fromJson(inputReader, MultifactorResponse.class);
        } catch (JsonSyntaxException ex) {
            AppLogger.error("Syntax error. Returning null", ex);
            return null;
        } catch (JsonIOException | IOException ex) {
            AppLogger.error("There was a problem with the connection.", ex);
        }

        return null;
    }
    
    /**
     * Status 500 is only logged as a warning and never reaches the base check; every other code
     * goes to the base class.
     */
    @Override
    protected void checkResponseCode(final int responseCode, final String message) {
        if (responseCode == 500) {
            AppLogger.warn("[MultifactorWebService] An internal server error was encountered. Message: ", message);
        }
        else {
            super.checkResponseCode(responseCode, message);
        }
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/auth/multifactor";
    }

    public Future<MultifactorResponse> sendMultifactorRequest(final String host, final MultifactorRequest rp,
            final HttpConnectionFactory connFact, final ProxyLookup proxyLookup) {
        rp.addDefaultParams();
        // Calls super explicitly, because going through this.submitAsync would route back here and
        // recurse without end.
        return super.submitAsync(host, rp, connFact, proxyLookup);
    }

    @Override
    protected Object parseBody(final InputStream responseStream, final RequestParams request) {
        return this.parseResponse(responseStream, (MultifactorRequest) request);
    }

    @Override
    protected Object parseFailure(final InputStream errorStream, final RequestParams request) {
        return this.parseErrorResponse(errorStream, (MultifactorRequest) request);
    }

    // Requests submitted through the base service also get the action's default parameters.
    @Override
    public Future submitAsync(final String host, final RequestParams rp,
            final HttpConnectionFactory connFact, final ProxyLookup proxyLookup) {
        // A request of any other type fails here with ClassCastException.
        return this.sendMultifactorRequest(host, (MultifactorRequest) rp, connFact, proxyLookup);
    }

}
