package com.tortaro.anywherepad.utils;

import java.net.InetAddress;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the tests of a network diagnosis one after the other: the network (the server's name
 * resolves and any proxy is reachable), the organisation's server, its meeting server and its
 * conversation server, reporting each to the screen. Interrupting the thread cancels the rest.
 */
public class NetworkDiagnosticThread extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkDiagnosticThread.class);

    private final NetworkTestCallback callback;
    private final String server;
    private final ProxyData proxy;
    private final DiagnosisCallback discovery;

    public NetworkDiagnosticThread(NetworkTestCallback callback, String server, ProxyData proxy, DiagnosisCallback discovery) {
        super("Network diagnosis");
        setDaemon(true);
        this.callback = callback;
        this.server = server;
        this.proxy = proxy;
        this.discovery = discovery;
    }

    @Override
    public void run() {
        callback.setDiagnosticThread(this);
        try {
            callback.onInternetTestStarted();
            boolean network = isNetworkUp();
            callback.setInternetResult(network);

            PortalTest portal = new PortalTest(callback, server, proxy, discovery);
            portal.runTest(true);

            MeetingServerTest meeting = new MeetingServerTest(callback, server, proxy, discovery);
            ConversationServerTest conversation = new ConversationServerTest(callback, server, proxy, discovery);
            if (portal.getResult()) {
                meeting.setUrl(portal.getJettyUrl());
                meeting.setVersion(portal.getPortalVersion());
                meeting.runTest(false);
                conversation.setPublicSettings(portal.getPublicSettings());
                conversation.setServerId(portal.getServerId());
                conversation.setPortalVersion(portal.getPortalVersion());
                conversation.runTest(false);
            } else {
                meeting.markFailed();
                conversation.markFailed();
            }
            boolean ok = network && portal.getResult();
            callback.showStatus(ok, ok ? "" : "Cannot reach " + server);
        } catch (InterruptedException e) {
            LOG.info("Network diagnosis cancelled.");
        } catch (RuntimeException e) {
            LOG.error("Network diagnosis failed.", e);
            callback.showStatus(false, e.getMessage());
        }
    }

    private boolean isNetworkUp() {
        try {
            InetAddress.getByName(new URL(server).getHost());
            return NetworkDiagnostics.isProxyReachable(proxy);
        } catch (Exception e) {
            LOG.info("Cannot resolve the server {}: {}", server, e.getMessage());
            return false;
        }
    }
}
