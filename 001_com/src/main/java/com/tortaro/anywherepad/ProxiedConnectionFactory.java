package com.tortaro.anywherepad;

import com.tortaro.anywherepad.utils.HttpConnectionFactory;
import com.tortaro.anywherepad.utils.ProxyFinder;
import com.tortaro.anywherepad.utils.ProxyManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javassist.util.proxy.ProxyFactory;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces HTTP and HTTPS URLConnection proxies using {@link ProxyRetryHandler} and {@link ProxyFactory}.
 */
public abstract class ProxiedConnectionFactory implements HttpConnectionFactory {

    private static final Logger log = LoggerFactory.getLogger(ProxiedConnectionFactory.class);

    private final ProxyFactory httpProxyFactory = new ProxyFactory();

    private final ProxyFactory httpsProxyFactory;

    /**
     * Both factories must be configured before precache, because precache goes through
     * openConnection, which picks one of them.
     */
    public ProxiedConnectionFactory() {
        // On Java 9+ a proxy class named in HttpsURLConnection's own package (javax.net.ssl) would
        // be defined in java.base, where Javassist's ProxyObject is not visible; forwarding only
        // public methods makes Javassist define the proxy classes in its own package instead.
        ProxyFactory.onlyPublicMethods = true;
        this.httpProxyFactory.setSuperclass(HttpURLConnection.class);

        this.httpsProxyFactory = new ProxyFactory();
        this.httpsProxyFactory.setSuperclass(HttpsURLConnection.class);

        // Opens and drops one connection per scheme so each factory creates its proxy class at
        // construction. This also calls the abstract createHandler while the subclass constructor
        // has not yet run, so its fields are still unset.
        precache(true);
        precache(false);
    }

    private void precache(boolean https) {
        String scheme = https ? "https" : "http";
        try {
            // The connection is only opened, never connected; an IOException is logged and does
            // not fail construction.
            openConnection(new URL(scheme + "://localhost"), Proxy.NO_PROXY).disconnect();
        } catch (IOException e) {
            log.warn("IOException occurred during precache of factory, but it doesn't matter.", e);
        }
    }

    /**
     * Creates the handler instance for the produced proxy.
     *
     * @param connection the previously created connection instance
     * @param usedProxy  the Proxy used to create the connection.
     * @return a new instance of {@link ProxyRetryHandler} implementation, or null to use the default handler.
     */
    protected abstract ProxyRetryHandler createHandler(HttpURLConnection connection, Proxy usedProxy);

    /**
     * Checked exceptions from url.openConnection propagate without being declared here.
     */
    @Override
    @SneakyThrows
    public final HttpURLConnection openConnection(URL url, Proxy proxy) {

        Proxy usedProxy = proxy;
        // With HTTP or SOCKS auth enabled, the given proxy is replaced by the one ProxyFinder
        // picks for this URL.
        if (ProxyManager.isHttpAuthEnabled() || ProxyManager.isSocksAuthEnabled()) {
            usedProxy = ProxyFinder.getInstance().findProxy(url.toString(), null);
        }

        // Target the unproxied URLConnection instance created first
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(usedProxy);

        // Create the handler that will intercept calls to the URLConnection instance
        ProxyRetryHandler handler = createHandler(connection, usedProxy);

        // A subclass may return null to get the default handler.
        if (handler == null) {
            handler = new ProxyRetryHandler(connection, usedProxy);
        }

        // Create the ProxyFactory for a specific implementation of HttpURLConnection
        ProxyFactory factory = connection instanceof HttpsURLConnection ? httpsProxyFactory : httpProxyFactory;

        // The proxy instance is built through the HttpURLConnection(URL) constructor; its calls
        // are routed to the handler, which forwards them to the real connection.
        try {
            // Create URLConnection proxy using the ProxyFactory and the handler instance we just created,
            // targeting the constructor that takes a single URL parameter
            return (HttpURLConnection) factory.create(new Class[]{URL.class}, new Object[]{url}, handler);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Reflective failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

}
