/*
 * Asks /jsp/auth/getRequiredAuth for the required auth steps and parses success and error bodies
 * as RequiredAuthResponse with Gson. The parseBody and parseFailure overrides cast the request to
 * VoteSignRequest, so only vote-or-sign requests fit this service. Unlike the multifactor service,
 * it adds no default parameters before sending.
 */
package com.tortaro.anywherepad.auth.multifactor;

import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RequiredAuthWebService extends UrlEncodedNetworkService {
    /**
     * Null streams and read or JSON failures are logged with a service tag and return null.
     */
    protected RequiredAuthResponse parseRequiredAuthErrorResponse(final InputStream error, final VoteSignRequest request) {
        if (error == null) {
            AppLogger.error("[GetRequiredAuthWebService] Error stream is null.");
            return null;
        }

        try (InputStreamReader inputReader = new InputStreamReader(error, "UTF-8")) {
            return new Gson().fromJson(inputReader, RequiredAuthResponse.class);
        } catch (JsonSyntaxException | JsonIOException | IOException ex) {
            AppLogger.error("[GetRequiredAuthWebService] There was a problem reading the error response.", ex);
        }

        return null;
    }

    /**
     * The log splits parse failures into syntax and I/O cases, but either way the result is null.
     */
    protected RequiredAuthResponse parseRequiredAuthResponse(final InputStream stream, final VoteSignRequest request) {
        try (InputStreamReader inputReader = new InputStreamReader(stream, "UTF-8")) {
            return new Gson().fromJson(inputReader, RequiredAuthResponse.class);
        } catch (JsonSyntaxException ex) {
            AppLogger.error("[GetRequiredAuthWebService] Syntax error. Returning null", ex);
            return null;
        } catch (JsonIOException | IOException ex) {
            AppLogger.error("[GetRequiredAuthWebService] There was a problem with the connection.", ex);
        }

        return null;
    }

    @Override
    protected String getEndpoint() {
        return "/jsp/auth/getRequiredAuth";
    }
    
    /**
     * Handles 500 the same way as the multifactor service: it is logged as a warning and not
     * passed to the base check.
     */
    @Override
    protected void checkResponseCode(final int responseCode, final String message) {
        if (responseCode == 500) {
            AppLogger.warn("[GetRequiredAuthWebService] An internal server error was encountered. Message: ", message);
        }
        else {
            super.checkResponseCode(responseCode, message);
        }
    }

    /**
     * Throws ClassCastException if the request is not a VoteSignRequest.
     */
    @Override
    protected Object parseBody(final InputStream responseStream, final RequestParams request) {
        return this.parseRequiredAuthResponse(responseStream, (VoteSignRequest) request);
    }

    @Override
    protected Object parseFailure(final InputStream errorStream, final RequestParams request) {
        return this.parseRequiredAuthErrorResponse(errorStream, (VoteSignRequest) request);
    }
}
