package com.tortaro.anywherepad.network.dnssd;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;
import com.tortaro.anywherepad.network.service.OwlPadService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * When a service name is resolved successfully via DNS-SD, the new
 * service information is returned to the implemented serviceResolved method. If
 * the information is successfully retrieved we can query the IP Address of the
 * network service.
 *
 */
public class OwlPadResolveListener implements ResolveListener {
    /** The service from which we're pulling information from. */
    private final OwlPadService service;
    /** Network logger. */
    private final Log logger;

    /**
     * Default constructor.
     * @param theService
     *            the OwlPadService object to retrieve/set the data to.
     */
    public OwlPadResolveListener(OwlPadService theService) {
        service = theService;
        logger = LogFactory.getLog(OwlPadResolveListener.class);
    }

    @Override
    public void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostname, int port,
            TXTRecord txtRecord) {

        // Retrieving service information
        service.setPort(port);
        // Port and host name are stored before the query so the query listener can use the port
        // when it connects.
        service.setHostName(hostname);

        try {
            // Query the host's address record
            DNSSD.queryRecord(0, ifIndex, hostname, 1, 1, new OwlPadQueryListener(service));
        } catch (DNSSDException e) {
            // The failure is rethrown unchecked and the IP is
            // never set.
            throw new RuntimeException(e);
        } finally {
            // cleanup
            resolver.stop();
        }
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        logger.error("Operation Failed while processing OwlPadResolveListener. [Error Code: " + errorCode + "]");
    }
}
