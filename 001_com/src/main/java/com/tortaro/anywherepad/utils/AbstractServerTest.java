package com.tortaro.anywherepad.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * A run is canRun, then prepare, performTest, an optional proxy check and reportResult.
 */
public abstract class AbstractServerTest {
    protected final NetworkTestCallback callback;
    protected final String serverIdentifier;
    protected final ProxyData portalConfig;
    protected final DiagnosisCallback settings;

    /**
     * Static, so one helper is shared by every test instance.
     */
    protected static HttpConnectionFactory sharedHelper;

    public static void setSharedHelper(HttpConnectionFactory sharedHelper) {
        AbstractServerTest.sharedHelper = sharedHelper;
    }

    /** The connection factory that AnywherePadMain shares with the server-facing components: as setSharedHelper. */
    public static void setResponseListener(HttpConnectionFactory factory) {
        setSharedHelper(factory);
    }

    private boolean sysParEnabled;
    private boolean succeeded;
    private boolean finished;
    private boolean validated;

    private ProxyFinder resultCache;

    /**
     * Creates a server test.
     *
     * @param callback         The callback to use to interact with the UI
     * @param identifier       The URL to scan
     * @param proxy            The proxy configuration to use to scan
     * @param settings         The proxy settings of the diagnosis
     */
    public AbstractServerTest(NetworkTestCallback callback, String identifier,
                              ProxyData proxy, DiagnosisCallback settings) {
        this.callback = callback;
        this.serverIdentifier = identifier;
        this.portalConfig = proxy;
        this.settings = settings;

        this.finished = false;
    }

    protected abstract boolean canRun();

    protected abstract void prepare();

    protected abstract boolean performTest();

    protected abstract void reportResult(boolean result);

    /**
     * A skipped test counts as passed. Proxy credentials are stripped for the run and restored in
     * finally. An interrupt throws before reporting and leaves finished false.
     */
    public void runTest(boolean checkSysPar) throws InterruptedException {
        if (!canRun()) {
            markSucceeded();
            return;
        }

        // remove credentials for diagnostics
        final ProxyData oldProxy = ProxyManager.removeCredentials(portalConfig);
        try {
          prepare();
          succeeded = performTest();

          checkInterrupted();

          if (!succeeded && checkSysPar) {
              // If failed, check sysPar
              checkSysPar();
          }

          checkInterrupted();

          reportResult(succeeded);
        } finally {
          // Restore the original proxy settings
          ProxyManager.removeCredentials(portalConfig);
          // Re-adds the configuration returned by the first removeCredentials call.
          ProxyManager.addCredentials(oldProxy);
        }
        this.finished = true;
    }

    public boolean getResult() {
        return succeeded;
    }

    public boolean isDone() {
        return finished;
    }

    /**
     * Runs only when a portal host is set, and validated is computed only when the proxy is
     * reachable.
     */
    public void checkSysPar() {
        if (hasPortalSettings()) {
            this.sysParEnabled = NetworkDiagnostics.canConnectToProxy(portalConfig);

            if (this.sysParEnabled) {
                this.validated = NetworkDiagnostics.isHttpProxy(portalConfig);
            }
        }
    }

    public boolean hasPortalSettings() {
        return StringUtils.isNotEmpty(portalConfig.getHost());
    }

    public boolean isValidated() {
        return validated;
    }

    public boolean isSysParEnabled() {
        return sysParEnabled;
    }

    public ProxyData getPortalConfig() {
        return portalConfig;
    }

    /**
     * One ProxyFinder is created lazily per test and reused, with a new CachingProxyProvider on
     * each call.
     */
    public ProxyLookup createResultCache() {
        if (settings.isSystemProxyEnabled() || settings.isCustomProxyEnabled()) {
            // Reuse a single ProxyFinder across lookups.
            if (resultCache == null) {
                resultCache = new ProxyFinder(this.settings);
            }

            return new CachingProxyProvider(this, resultCache);
        }

        return NetworkDiagnostics.createProxyProvider(getPortalConfig());
    }

    protected void checkInterrupted() throws InterruptedException {
        // stop the test if the thread has been interrupted
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * Reports at once, without calling canRun or performTest.
     */
    public void markSucceeded() {
        this.succeeded = true;
        this.finished = true;

        reportResult(this.succeeded);
    }

    public void markFailed() {
        this.succeeded = false;
        this.finished = true;

        reportResult(this.succeeded);
    }
}
