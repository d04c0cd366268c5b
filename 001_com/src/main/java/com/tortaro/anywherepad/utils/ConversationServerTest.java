/*
 * Tests whether the conversation server accepts a WebSocket connection, as one step of the network
 * diagnosis. AbstractServerTest.runTest drives it: canRun decides whether to test at all, and if
 * it returns false the test is marked succeeded; otherwise prepare, performTest and reportResult
 * run in that order. The setters supply the portal version, public settings and server ID, and
 * must be called before runTest because canRun reads all three.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.version.Version;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationServerTest extends AbstractServerTest {
    private static Logger LOGGER = LoggerFactory.getLogger(ConversationServerTest.class);
    /**
     * Null means no public settings were received, so a logged-in user's SysPar decides whether
     * conversations are enabled.
     */
    private Settings publicSettings;
    private Version portalVersion;
    private String serverId;

    public ConversationServerTest(NetworkTestCallback callback, String serverIdentifier, ProxyData portalConfig, DiagnosisCallback settings) {
        super(callback, serverIdentifier, portalConfig, settings);
    }

    public void setPublicSettings(Settings publicSettings) {
        this.publicSettings = publicSettings;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setPortalVersion(Version portalVersion) {
        this.portalVersion = portalVersion;
    }

    @Override
    protected void prepare() {
        // Reports onConversationTestStarted to the callback before every test run.
        callback.onConversationTestStarted();
    }

    @Override
    protected boolean performTest() {
        String hostname = ConversationSessions.toWebSocketUri(serverIdentifier).toString();

        String appendedUrl = hostname + "?user_id=-1&client_id=networkdiagnostictest&server_id=" + serverId;
        // createResultCache picks a proxy provider from the diagnosis settings, or from the portal
        // proxy data when neither system nor custom proxy is enabled.
        return NetworkDiagnostics.testJettyConnection(appendedUrl, createResultCache());
    }

    @Override
    protected void reportResult(boolean result) {
        callback.setConversationResult(result);
    }

    @Override
    protected boolean canRun() {
        // Login state picks the version threshold below and decides whether SysPar is consulted.
        boolean hasLoggedIn = AppContext.getLoginUser() != null;

        // The portal must not be older than ALT_RANGE
        if (portalVersion.isOlderThan(NetworkDiagnostics.ALT_RANGE)) {
            // Passing a new Exception records the stack trace of this call in the log.
            LOGGER.error(String.format("Conversation server test is unsupported on " +
                    "portals below version %s. Current portal version: %s",
                    NetworkDiagnostics.ALT_RANGE, portalVersion), new Exception());
            return false;
        }

        // Before logging in, the portal must not be older than SOCKS_RANGE
        if (!hasLoggedIn && portalVersion.isOlderThan(NetworkDiagnostics.SOCKS_RANGE)) {
            LOGGER.error(String.format("Cannot test conversation server before logging in when portal " +
                    "version is below %s. Current portal version: %s", NetworkDiagnostics.SOCKS_RANGE, portalVersion), new Exception());
            return false;
        }

        // Verify conversation is enabled
        if (publicSettings != null && !publicSettings.isConversationEnabled()) {
            LOGGER.info("Public Settings stated that conversations is disabled. Not proceeding with conversation test.");
            return false;
        }

        // Without public settings, a logged-in user's SysPar decides
        if (publicSettings == null && hasLoggedIn && SysPar.ENABLE_CONVERSATION.isDisabled()) {
            LOGGER.info("No public settings found. SysPar of conversation is disabled. " +
                    "Not proceeding with conversation test.");
            return false;
        }

        // The test needs a server ID
        if (StringUtils.isBlank(serverId)) {
            // A blank ID covers null, empty and whitespace-only values.
            LOGGER.error("Server ID not found. Cannot try connecting to conversations.", new Exception());
            return false;
        }
        return true;
    }
}
