/*
 * Browses the network for meeting services of one fixed type through the DNSSD library. start
 * opens a browse whose results reach the given DiscoveryListener through a ServiceBrowseListener,
 * and stop closes it. The stopped flag tracks whether a browse is active, and it is also set when
 * start fails.
 */
package com.tortaro.anywherepad.network.discovery;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;

import com.tortaro.anywherepad.discovery.ServiceBrowseListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DnssdBrowser {
    private static final Logger logger = LoggerFactory.getLogger(DnssdBrowser.class);
    private DiscoveryListener listener;

    private DNSSDService service;
    private boolean stopped = false;

    public DnssdBrowser(DiscoveryListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            stopped = false;

            // Flags 0, all interfaces, the fixed meeting service type and an empty domain, which
            // leaves the domain choice to the DNSSD library. Found and lost services are forwarded
            // to the listener by ServiceBrowseListener.
            service = DNSSD.browse(
                0,
                DNSSD.ALL_INTERFACES,
                "_com-tortaro-eim._tcp",
                "",
                new ServiceBrowseListener(listener)
            );
        } catch (DNSSDException e) {
            // A failed browse leaves the browser stopped, and the listener gets the error through
            // onError as well as the log.
            stopped = true;

            logger.error("Error encountered while trying to browse the network for available meeting.", e);
            listener.onError(e);
        }
    }

    public void stop() {
        // A second call finds service null and only sets the flag again.
        if (service != null) {
            service.stop();
            service = null;
        }

        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
