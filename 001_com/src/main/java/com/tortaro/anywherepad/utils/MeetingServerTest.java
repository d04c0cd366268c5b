/*
 * Checks that the meeting server at a given URL answers, by filling in the hooks of
 * AbstractServerTest. The URL and version are supplied through setters before the test runs.
 * canRun skips the test when nobody is logged in and the portal is older than
 * NetworkDiagnostics.DEFAULT_RANGE. The result is passed to the callback as its enabled state.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.version.Version;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the connectivity to the meeting server.
 */
public class MeetingServerTest extends AbstractServerTest {
    private static final Logger logger = LoggerFactory.getLogger(MeetingServerTest.class);

    private String url;
    /**
     * canRun reads this value whenever no user is logged in, so it must be set before then.
     */
    private Version version = null;

    public MeetingServerTest(NetworkTestCallback callback, String serverIdentifier, ProxyData proxy, DiagnosisCallback dc) {
        super(callback, serverIdentifier, proxy, dc);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public boolean performTest() {
        // A null or empty URL fails without any network call. Otherwise the Jetty connection is
        // tested with USER_ID=-1 added as the query string.
        return !StringUtils.isEmpty(url) && NetworkDiagnostics.testJettyConnection(this.url + "?USER_ID=-1", createResultCache());
    }

    @Override
    protected void prepare() {
        callback.onMeetingTestStarted();
    }

    @Override
    protected void reportResult(boolean success) {
        callback.setEnabled(success);
    }

    @Override
    protected boolean canRun() {
        // the meeting server is not tested when no user is logged in
        // and the portal version is below the required one
        if (AppContext.getLoginUser() == null && version.isOlderThan(NetworkDiagnostics.DEFAULT_RANGE)) {
            // The new Exception is passed only so that the log records a stack trace.
            logger.error(String.format("Portal version is %s. "
                            + "Unable to test meeting server when user is not logged in and portal version is below %s.",
                    version, NetworkDiagnostics.DEFAULT_RANGE),
                    new Exception());
            return false;
        }
        return true;
    }
}
