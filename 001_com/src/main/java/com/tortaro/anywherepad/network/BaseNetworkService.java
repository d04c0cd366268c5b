/*
 * Base for one-call web services. A subclass supplies the endpoint and parsers for success and
 * failure bodies, and this class turns each call into a Future. request, sendRequest and
 * sendAndWait all end in submitAsync, which wraps the address and params in a new RequestCallable
 * and submits it to one four-thread pool shared by every service. The callable holds this service,
 * so every request of an instance uses the same listener Notifier and timeoutMs. Subclasses steer
 * the connection through openConnection and buildRequest and judge replies through
 * checkResponseCode and isSuccessCode.
 */
package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyLookup;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.sync.fetch.error.CodedException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseNetworkService<R, P extends RequestParams> {
    /**
     * Static, so all service classes and instances share it. At most four requests run at a time,
     * and further submissions wait in the pool's queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new NamedThreadFactory("Network"));
    protected static final Logger LOGGER = LoggerFactory.getLogger(BaseNetworkService.class);
    /**
     * 60,000 ms, which is one minute. It is only the starting value of timeoutMs.
     */
    private static final int DEFAULT_TIMEOUT_MS = 60_000;

    // Tracks the success, failure and exception listeners
    final Notifier<R> listeners = new Notifier<>();
    int timeoutMs = DEFAULT_TIMEOUT_MS;

    /**
     * No range check here. If a negative value is passed into buildRequest,
     * RequestBuilder.setTimeoutMs throws IllegalArgumentException.
     */
    protected final void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Send async web service call
     *
     * @param ipAddress (in IP Address form) AKA Directory URL
     * @param params    Request Parameters
     * @return Future<R> Callback
     */
    @Deprecated
    public Future<R> submitAsync(final String ipAddress, final P params,
                                 final HttpConnectionFactory httpConnectionFactory, final ProxyLookup proxyLookup) {
        // The Exception is created only to capture the current stack. Frame 0 is submitAsync, so
        // frame 1 is its direct caller. A call through request() or sendRequest() therefore logs
        // sendRequest as the frame, not the outer caller.
        Exception exception = new Exception();
        String info = String.format("[Network request] at %s", exception.getStackTrace()[1].toString());
        LOGGER.info(info);
        // The Future holds whatever the callable returns. Its get() wraps any exception thrown
        // inside in an ExecutionException.
        return EXECUTOR.submit(createCallableWithAuth(ipAddress, params, httpConnectionFactory, proxyLookup));
    }

    /**
     * Passes null for both the factory and the proxy lookup, so openConnection takes the default
     * DmsConnector path.
     */
    public Future<R> sendRequest(final String ipAddress, final P params) {
        return submitAsync(ipAddress, params, null, null);
    }

    /**
     * Reads the DMS address from AppContext on every call, so a changed address applies to the
     * next request.
     */
    public Future<R> request(final P params) {
        return sendRequest(AppContext.getDmsUrl(), params);
    }

    public void sendWithoutTag(String ipAddress, P params) {
        sendAndWait(ipAddress, params, "");
    }

    /**
     * The request itself still runs on EXECUTOR. The code posted to the UI thread only waits on
     * its Future through a task built for the given tag.
     */
    public void sendAndWait(final String ipAddress, final P params, final String tag) {
        SwtUtils.runOnUi(() -> {
            try {
                BuilderFactory.newTaskBuilder(tag)
                        .awaitResult(sendRequest(ipAddress, params));
            } catch (InterruptedException | ExecutionException e) {
                // The failure is logged, not rethrown, so a caller of sendAndWait gets no sign
                // that the request failed or was interrupted.
                LOGGER.error(String.format("Failed to submit and wait network call (%s): %s",
                        ipAddress, e.getMessage()));
            }
        }, false);
    }

    // Callable that takes in Request Parameters and returns the result
    private Callable<R> createCallable(final String ipAddress, final P params) {
        return createCallableWithAuth(ipAddress, params, null, null);
    }

    private Callable<R> createCallableWithAuth(final String ipAddress, final P params,
                                               final HttpConnectionFactory httpConnectionFactory,
                                               final ProxyLookup proxyLookup) {
        // A new callable is built per call, but each one refers back to this same service
        // instance.
        return new RequestCallable<>(this, ipAddress, params, httpConnectionFactory, proxyLookup);
    }

    /**
     * Only this class's openConnection reads this hook and isMultipart. The openConnection
     * overrides in this package build their requests without them, so RequestData's defaults apply
     * there (follow redirects, not multipart).
     */
    protected boolean isFollowRedirects() {
        return true;
    }

    protected boolean isMultipart() {
        return false;
    }

    protected HttpURLConnection openConnection(String url, P params, int timeoutMs,
                                               final HttpConnectionFactory httpConnectionFactory,
                                               final ProxyLookup proxyLookup) throws IOException {
        // Starting from buildRequest means a subclass that overrides buildRequest also changes the
        // URL, parameters and timeout used here. build() throws IllegalArgumentException for a
        // blank URL.
        var requestData = buildRequest(url, params, timeoutMs)
                .setFollowRedirects(isFollowRedirects())
                .setMultipart(isMultipart())
                .build();

        // The custom factory and proxy lookup are used only when both are given. If either is
        // null, both are ignored. Both branches open the connection without retry.
        if (httpConnectionFactory != null && proxyLookup != null) {
            return DmsConnector.openConnectionNoRetry(requestData, httpConnectionFactory, proxyLookup);
        }

        return DmsConnector.openConnectionNoRetry(requestData);
    }

    /**
     * getValues() becomes the request parameters and getArrays() the array parameters. If either
     * is null, requireNonNull throws NullPointerException. The single timeout sets both the
     * connect and the read timeout, and a negative value throws IllegalArgumentException.
     */
    protected RequestBuilder buildRequest(String url, P params, int timeoutMs) {
        return RequestData
                .builder()
                .setUrl(url)
                .setHeaders(params.getValues())
                .setArrayParams(params.getArrays())
                .setTimeoutMs(timeoutMs);
    }

    @SneakyThrows
    protected void checkResponseCode(final int responseCode, final String responseMessage) {
        // For example, 204 passes, while 301 or 404 is logged with the endpoint, code and message
        // and then thrown.
        if (!isSuccessCode(responseCode)) {
            final String error = String.format("WebService %s returned response code %d with message %s", getEndpoint(),
                    responseCode, responseMessage);
            LOGGER.error(error);
            throw new CodedException(responseCode, responseMessage);
        }
    }

    /**
     * A half-open range, so 200 through 299 count as success and 300 does not. Subclasses may
     * widen or narrow this.
     */
    protected boolean isSuccessCode(final int responseCode) {
        return (responseCode >= 200 && responseCode < 300);
    }

    /**
     * Parses a failure response and returns the value for the caller
     *
     * @param in     the InputStream of the web service
     * @param params the Params of the service request
     * @return the parsed value, may be null
     */
    protected abstract R parseFailure(InputStream in, final P params);

    /**
     * Parses a success response and returns the value for the caller
     *
     * @param in     the InputStream of the web service
     * @param params the Params of the service request
     * @return the parsed value, may be null
     */
    protected abstract R parseBody(InputStream in, final P params);

    /**
     * This will be appended to initial directoryUrl.
     * Each NetworkService must override this
     */
    protected abstract String getEndpoint();

    private final String appendEndpoint(String url) {
        return url + getEndpoint();
    }

    ////////////////////////////////////////////////
    // ADD and REMOVE LISTENERS
    //////////////////////////////////////////////

    public void addSuccessListener(final Callback<R> cb) {
        // The isTraceEnabled guard skips building the format string when trace logging is off.
        // Each add and remove method below uses the same pattern.
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format("Success Notif Handler %s added on Service %s", cb, getClass().getSimpleName()));
        }
        listeners.addSuccessListener(cb);
    }

    public void removeSuccessListener(final Callback<R> cb) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format("Success Notif Handler %s removed on Service %s", cb, getClass().getSimpleName()));
        }
        listeners.removeSuccessListener(cb);
    }

    public void addFailListener(final Callback<R> cb) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format("Fail Notif Handler %s added on Service %s", cb, getClass().getSimpleName()));
        }
        listeners.addFailListener(cb);
    }

    public void removeFailListener(final Callback<R> cb) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format("Fail Notif Handler %s removed on Service %s", cb, getClass().getSimpleName()));
        }
        listeners.removeFailListener(cb);
    }

    /**
     * Exception listeners receive the Exception itself, not a parsed result of type R.
     */
    public void addExceptionListener(final Callback<Exception> cb) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format("Exception Notif Handler %s added on Service %s", cb, getClass().getSimpleName()));
        }
        listeners.addExceptionListener(cb);
    }

    public void removeExceptionListener(final Callback<Exception> cb) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format("Exception Notif Handler %s removed on Service %s", cb, getClass().getSimpleName()));
        }
        listeners.removeExceptionListener(cb);
    }
}
