/*
 * Probes a portal in stages. It first runs a plain connection test, and then, if that succeeds,
 * fetches the server id, the portal version from the build-number page, the public settings and
 * the Jetty meeting-server URL. portalAccessible records only the plain connection, while
 * pagesAccessible is true only when every fetch succeeded. The public getters throw until the base
 * class reports the test as done. reportResult passes the version and settings to the callback.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.PlainConnectionFactory;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.tortaro.anywherepad.meeting.ResourceLink;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.version.Version;
import com.tortaro.anywherepad.version.VersionUtils;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.net.URL;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the connectivity of the portal URL.
 */
public class PortalTest extends AbstractServerTest {
    private static final Logger logger = LoggerFactory.getLogger(PortalTest.class);
    /**
     * A single client shared by all instances for the public-settings request.
     */
    private static final PortalClient client = new PortalClient();
    /**
     * Selects the paragraph element whose id is BuildNumber on the portal page.
     */
    private static final String BUILD_NUMBER_SELECTOR = "p#BuildNumber";

    private Version portalVersion;
    private String serverId;
    private Settings publicSettings;
    private boolean portalAccessible;
    private boolean pagesAccessible;
    private String jettyUrl;

    public PortalTest(NetworkTestCallback callback, String serverIdentifier, ProxyData proxy, DiagnosisCallback dc) {
        super(callback, serverIdentifier, proxy, dc);
        // Version 0.0 stays in place when the fetch fails, so the version checks and the callback
        // still get a value.
        portalVersion = new Version(0, 0); // default until the portal version is fetched
    }

    @Override
    public boolean performTest() {
        boolean success = NetworkDiagnostics.testConnectionWith(this.serverIdentifier, createResultCache());
        this.portalAccessible = success;
        // Both flags start as the connection result, so an unreachable portal reports both as
        // false.
        this.pagesAccessible = success;

        if (success) {
            try {
                // Falls back to the getServerID service when the organisation lookup fails.
                this.serverId = this.fetchServerId();

                // this throws if the portal pages are not accessible
                this.portalVersion = this.fetchPortalVersion();
                // Must follow the version fetch, because fetchPublicSettings decides on support
                // from portalVersion.
                this.publicSettings = this.fetchPublicSettings();

                // Portals at or above DEFAULT_RANGE provide Jetty settings. Older ones fall back
                // to the URL stored in the local organisation profile.
                if (portalVersion.isAtLeast(NetworkDiagnostics.DEFAULT_RANGE)) {
                    this.jettyUrl = this.fetchJettyUrl();
                } else {
                    this.jettyUrl = this.fetchJettyUrlFromDb();
                    logger.error(String.format("Portal version is %s. "
                                    + "Unable to retrieve jetty settings from portal when portal version is below %s. Retrieving jetty URL from DB",
                            portalVersion,
                            NetworkDiagnostics.DEFAULT_RANGE),
                            new Exception());
                }
                this.pagesAccessible = true;
            } catch (Exception e) {
                logger.error("Portal is reachable, but portal pages are inaccessible. Portal might be under maintenance", e);
                this.pagesAccessible = false;
                success = false;
            }
        }

        return success;
    }

    public boolean isPortalAccessible() {
        if (!isDone()) {
            throw new RuntimeException("Test must be run first before being able to check if portal is accessible.");
        }
        return portalAccessible;
    }

    public boolean arePagesAccessible() {
        if (!isDone()) {
            throw new RuntimeException("Test must be run first before being able to check if pages are accessible.");
        }
        return pagesAccessible;
    }

    public Version getPortalVersion() {
        return portalVersion;
    }

    /**
     * SneakyThrows lets the checked URL and I/O exceptions from Jsoup escape undeclared, so
     * performTest's catch handles them.
     */
    @SneakyThrows
    private Version fetchPortalVersion() {
        String portalUploadUrl = serverIdentifier + "/jsp/ge/ge01.jsp";
        try {
            // The proxy is chosen for this exact URL, and the read times out after 60,000 ms.
            Connection conn = Jsoup.connect(portalUploadUrl) // NOPMD - false positive
                    .proxy(createResultCache().proxyFor(new URL(portalUploadUrl)))
                    .timeout(60000);
            // Only the leading version in the element's inner HTML is parsed.
            String portalVersionText = conn.get().select(BUILD_NUMBER_SELECTOR).html();
            Version portalVersion = VersionUtils.parseVersionPrefix(portalVersionText);
            logger.info(String.format("Found version number of tested portal: %s", portalVersion));
            return portalVersion;
        } catch (Exception e) {
            logger.error("Failed to retrieve portal version");
            throw e;
        }
    }

    public String getServerId() {
        if (!isDone()) {
            throw new RuntimeException("Cannot retrieve server ID. Test must be run first.");
        }
        return this.serverId;
    }

    private String fetchServerId() {
        try {
            // Any failure, including the one rethrown by fetchOrganisation, switches to the
            // getServerID service.
            return fetchOrganisation().getServerId();
        } catch (Exception e) {
            logger.debug("Attempting to retrieve server ID from getServerID service.");
            return DmsConnector.fetchServerId(this.serverIdentifier);
        }
    }

    @SneakyThrows
    private OrganisationConfig fetchOrganisation() {
        try {
            return DmsConnector.fetchOrganisation(this.serverIdentifier, this.sharedHelper, createResultCache());
        } catch (Exception e) {
            logger.error(String.format("Failed to retrieve organisation details from portal while testing portal %s connection", this.serverIdentifier));
            throw e;
        }
    }

    public Settings getPublicSettings() {
        if (!isDone()) {
            throw new RuntimeException("Cannot retrieve public settings. Test must be run first.");
        }
        return this.publicSettings;
    }

    @SneakyThrows
    private Settings fetchPublicSettings() {
        // An unsupported version gives null settings and a warning with a stack trace. It does not
        // count as a failure.
        if (client.isSupported(portalVersion)) {
            // Blocks on the future until the response arrives. A failed request throws out to
            // performTest.
            final ResponseEnvelope env = client.submitAsync(serverIdentifier, RequestParams.INSTANCE, new PlainConnectionFactory(), createResultCache()).get();
            return (Settings) env.getParams().getValue();
        } else {
            logger.warn(String.format("Portal version %s does not support public settings service.", portalVersion), new Exception());
        }
        return null;
    }

    public String getJettyUrl() {
        if (!isDone()) {
            throw new RuntimeException("Cannot retrieve jetty URL. Test must be run first.");
        }
        return this.jettyUrl;
    }

    private String fetchJettyUrl() {
        String jettyUrl = "";
        try {
            final ResourceLink res = DmsConnector.fetchJettySettings(this.serverIdentifier, this.sharedHelper, createResultCache());
            if (res != null) {
                // The resource URL is extended with "/MeetingServer". For example, X becomes
                // "X/MeetingServer". A null resource leaves an empty string.
                jettyUrl = res.getUrl() + "/MeetingServer";
            }
        } catch (Exception e) {
            logger.error("Unable to fetch jetty settings from portal.");
            // Rethrown so that performTest marks the pages as inaccessible.
            throw e;
        }
        return jettyUrl;
    }

    private String fetchJettyUrlFromDb() {
        String jettyUrl = "";
        final OrgProfile orgProfile = ServerDataUtils.getOrgProfile(this.serverIdentifier);
        if (orgProfile != null) {
            // The URL is the REMOTE_MEETING_SERVER property of the matching organisation profile's
            // server. It can be null when that property is absent.
            jettyUrl = ServerDataUtils.getServerProperties(orgProfile.getServerId()).get("REMOTE_MEETING_SERVER");
        }
        // An empty or null result is logged but still returned.
        if (StringUtils.isEmpty(jettyUrl)) {
            logger.error("Jetty URL was not retrieved from DB.", new Exception());
        }
        return jettyUrl;
    }

    @Override
    public void markFailed() {
        // A failed run hides the callback's view.
        callback.setVisible(false);
    }

    @Override
    protected void prepare() {
        callback.onServerTestStarted();
    }

    @Override
    protected void reportResult(boolean success) {
        callback.setVisible(success);
        // The version and settings are reported even after a failure, as version 0.0 and null when
        // they were never fetched.
        callback.onReady(portalVersion, publicSettings);
    }

    @Override
    protected boolean canRun() {
        return true; // always need to run portal test
    }
}
