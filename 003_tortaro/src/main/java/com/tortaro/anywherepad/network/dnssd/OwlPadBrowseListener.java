package com.tortaro.anywherepad.network.dnssd;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;
import com.tortaro.anywherepad.network.constants.NetworkConstants;
import com.tortaro.anywherepad.network.service.OwlPadService;
import com.tortaro.anywherepad.network.service.OwlPadServiceListHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Upon finding a service, we resolve it and wait until its IP address is
 * known. Meeting information is retrieved along the way; services that
 * have meeting information are added to the service list handler.
 *
 */
public class OwlPadBrowseListener implements BrowseListener {
    /** Handler for resolved service list to be added to the meeting list. */
    private final OwlPadServiceListHandler serviceListHandler;

    /** Network logger. */
    private final Log logger;

    /**
     * Default constructor.
     * @param theServiceListHandler
     *            the handler for resolved service list.
     */
    public OwlPadBrowseListener(OwlPadServiceListHandler theServiceListHandler) {
        serviceListHandler = theServiceListHandler;
        logger = LogFactory.getLog(getClass());
    }

    @Override
    public void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {
        // Create service object
        OwlPadService service = new OwlPadService(serviceName);
        service.setFlags(flags);
        service.setIfIndex(ifIndex);

        // Resolve the found service
        try {
            // The resolve runs asynchronously; its listener chain sets the IP address on this same
            // service object, which the loop below waits for.
            DNSSD.resolve(service.getFlags(),
                    service.getIfIndex(),
                    service.getServiceName(),
                    NetworkConstants.SERVICE_NAME,
                    NetworkConstants.APP_DOMAIN,
                    new OwlPadResolveListener(service));

            // Make sure the OwlPadService is resolved before leaving this method
            while (!service.hasResolvedIp()) {
                // Polls every RECONNECT_INTERVAL (3000 ms) with no upper bound, so this callback
                // blocks until an address record is answered.
                try {
                    // Poll again after a short wait
                    Thread.sleep(NetworkConstants.RECONNECT_INTERVAL);
                } catch (InterruptedException e) {
                    // Keep the interrupt status and stop waiting
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            // Do not add the service to the serviceListHandler if the server has no meetings.
            if (service.getMeetingInfo() != null) {
                // A service whose meeting query failed still gets an IP but no meeting info, so it
                // is left out of the list.
                serviceListHandler.addService(service);
            }
        } catch (DNSSDException de) {
            // Only a failure to start the resolve reaches here; failures reported later arrive
            // through the listeners' operationFailed.
            serviceListHandler.onError(de);
        }
    }

    @Override
    public void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {
        // Removal goes by service name alone; interface and domain are not compared.
        serviceListHandler.removeService(serviceName);
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        logger.error("Operation Failed while processing OwlPadBrowseListener. [Error Code: " + errorCode + "]");
    }

}
