package com.tortaro.anywherepad;

import com.tortaro.anywherepad.utils.ProxyFinder;
import com.tortaro.anywherepad.utils.ProxyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javassist.util.proxy.MethodHandler;

import lombok.SneakyThrows;

import org.apache.commons.io.output.TeeOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MethodHandler that forwards calls to the wrapped {@link HttpURLConnection} instance and,
 * when a call fails with an IOException while proxy authentication is enabled, reconnects
 * once through a newly found proxy.
 * <p/>
 * When a retry is made:
 * - All recorded method calls are replayed on the new connection. Calls to connect(),
 * getResponseCode(), getInputStream() and getOutputStream() are not recorded.
 * - If the current HttpURLConnection has got the OutputStream via getOutputStream() before,
 * a TeeOutputStream duplicates the bytes written to the OutputStream into a ByteArrayOutputStream
 * that is replayed in the new connection.
 */
public class ProxyRetryHandler implements MethodHandler {

    private static final Logger log = LoggerFactory.getLogger(ProxyRetryHandler.class);

    /**
     * List of recorded method calls on the {@link HttpURLConnection} instance
     */
    private final List<MethodInvocation> recordedCalls;

    /**
     * Set to null by disconnect and replaced by reconnect.
     */
    private HttpURLConnection connection;

    private Proxy proxy;

    /**
     * Ensures at most one reconnect during this handler's lifetime.
     */
    private boolean reconnected;

    /**
     * Non-null only after getOutputStream was called; holds a copy of every byte written through
     * the returned stream.
     */
    private ByteArrayOutputStream bodyBuffer;

    /**
     * Default constructor
     *
     * @param connection the wrapped {@link HttpURLConnection} instance
     * @param proxy      the {@link Proxy} instance used to create wrapped connection
     */
    public ProxyRetryHandler(HttpURLConnection connection, Proxy proxy) {

        if (connection == null)
            throw new IllegalArgumentException("httpURLConnection must not be null");
        if (proxy == null)
            throw new IllegalArgumentException("proxy must not be null");

        this.connection = connection;
        this.proxy = proxy;
        this.recordedCalls = new ArrayList<>();
    }

    @Override
    public Object invoke(Object self, Method method, Method proceed, Object[] args) throws Throwable {

        // The call runs first, so a call that throws is never recorded.
        Object ret = invokeWithRetry(method, args);

        switch (method.getName()) {

            // These trigger the request; replaying them in reconnect would send it before the body
            // is rewritten.
            case "getInputStream":
            case "getResponseCode":
            case "connect":
                // do not track these
                break;

            // The buffer is kept across getOutputStream calls, so bytes written through every
            // returned stream are replayed.
            case "getOutputStream":
                // replacing the output stream so that the bytes written are duplicated into a buffer
                if (bodyBuffer == null)
                    bodyBuffer = new ByteArrayOutputStream();
                log.debug("Duplicating body in case need to replay.");
                return new TeeOutputStream((OutputStream) ret, bodyBuffer);

            // Falls through so the disconnect is recorded and replayed as well.
            case "disconnect":
                connection = null;
                // the disconnect call is recorded as well
            default:
                // All other calls, getters included, are replayed in the order they were made.
                recordedCalls.add(new MethodInvocation(method, args));
        }

        return ret;
    }

    @SneakyThrows
    protected Object invokeWithRetry(Method method, Object[] args) throws InvocationTargetException {
        // The catch block works on the connection that failed, even if a reconnect later replaces
        // it.
        HttpURLConnection conn = connection;

        try {
            return method.invoke(conn, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            // Only IOExceptions are retried; a getInputStream failure with a 404 or 5xx status is
            // not, since the server did answer.
            if (t instanceof IOException && // only retry on such problems
                    !("getInputStream".equals(method.getName()) && isRetryableStatus(responseCodeOf(conn)))) {

                if (ProxyManager.isHttpAuthEnabled() || ProxyManager.isSocksAuthEnabled()) {
                    log.warn("Failed to connect to connection {} using previous proxy {}.", conn, proxy, t);
                    // A proxy lookup is made even when a reconnect was already done.
                    Proxy newProxy = findProxy();
                    if (!reconnected && newProxy != null) {
                        try {
                            log.info(String.format("Reconnecting to connection %s via proxy %s.", conn, newProxy));
                            conn = reconnect(newProxy);
                            // Set only after reconnect and replay succeed; if reconnect throws,
                            // the flag stays false and a later call may try again.
                            reconnected = true;
                            return method.invoke(conn, args);
                        } catch (InvocationTargetException e1) {
                            if (log.isDebugEnabled())
                                log.debug(String.format("Failed to reconnect to connection %s via proxy %s.", conn, newProxy));
                            throw e1;
                        }
                    } else
                        log.warn("Either no proxy setting was found from the Proxy Search, or the handler has already tried reconnecting before. Not reconnecting.");
                }
            }
            // Callers receive the InvocationTargetException itself, not the IOException inside it.
            throw e;
        }
    }

    protected static int responseCodeOf(HttpURLConnection c) {
        try {
            return c.getResponseCode();
        } catch (IOException ex) {
            return -1;
        }
    }

    protected Proxy getProxy() {
        return proxy;
    }

    protected void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    protected HttpURLConnection getConnection() {
        return connection;
    }

    protected void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Re-creates an {@link HttpURLConnection} to the URL opened by the current connection instance,
     * performs the recorded calls, and continues with the new URLConnection instance.
     *
     * @param p the new Proxy the connection should use
     * @return the new {@link HttpURLConnection} connection
     */
    @SneakyThrows
    private HttpURLConnection reconnect(Proxy p) {

        if (log.isTraceEnabled())
            log.trace(String.format("Recreated HttpURLConnection using proxy %s", p));
        // The field is switched before replay so getConnection() below returns the new connection.
        HttpURLConnection c = (HttpURLConnection) connection.getURL().openConnection(p);
        connection = c;

        // Replay calls on the new connection c
        for (MethodInvocation r : recordedCalls) {
            // Any exception during replay propagates out of reconnect.
            r.method.invoke(c, r.args);
        }

        // only write the body if getOutputStream was called before
        if (null != bodyBuffer) {
            // The body is written after the replayed calls, so recorded settings are applied
            // before output begins.
            byte[] body = bodyBuffer.toByteArray();
            if (log.isDebugEnabled())
                log.debug("Replaying POST body " + Arrays.toString(body));
            getConnection().getOutputStream().write(body);
        }
        // return the current connection
        return c;
    }

    /**
     * If the HttpResponseCode is either equal to 404, or is between 500 and 600 (Server Error),
     * then it is a retryable status.
     *
     * @param status the http response code
     * @return true if the http response code is retryable.
     */
    protected boolean isRetryableStatus(int status) {
        // Example: 404, 500 and 599 are retryable; 403 and 600 are not.
        return 404 == status || 500 <= status && status < 600;
    }

    private Proxy findProxy() {
        // The current proxy is passed along to the lookup.
        return ProxyFinder.getInstance().findProxy(connection.getURL()
                .toString(), proxy);
    }
}
