package com.tortaro.anywherepad.discovery;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;

import com.tortaro.anywherepad.constants.AppConstants;
import com.tortaro.anywherepad.network.discovery.DiscoveredService;
import com.tortaro.anywherepad.network.discovery.DiscoveryListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Browse callback. For each service it finds, it resolves the service and then reports it to the
 * DiscoveryListener.
 */
public class ServiceBrowseListener implements BrowseListener {

    private final DiscoveryListener meetingInfo;
    private final Logger logger;

    public ServiceBrowseListener(DiscoveryListener meetingInfo) {
        this.meetingInfo = meetingInfo;
        this.logger = LoggerFactory.getLogger(this.getClass());
    }

    @Override
    public void serviceFound(DNSSDService dnssdService, int flags, int ifIndex, String serviceName, String regType, String domain) {
        DiscoveredService discoveredService = new DiscoveredService(serviceName);
        discoveredService.setFlags(flags);
        discoveredService.setInterfaceIndex(ifIndex);

        try {
            // Resolution runs asynchronously through ServiceResolver and then
            // MeetingQueryListener. Those fill in the shared DiscoveredService.
            DNSSD.resolve(discoveredService.getFlags(),
                    discoveredService.getInterfaceIndex(),
                    discoveredService.getServiceName(),
                    AppConstants.SERVICE_TYPE,
                    AppConstants.LOCAL_DOMAIN,
                    new ServiceResolver(discoveredService));
            // Polls every 3 seconds until the resolve chain marks the service resolved, which it
            // also does when it fails. An interrupt ends the wait, and the service is then not
            // reported.
            while (!discoveredService.isResolved()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // A service that resolved but got no meeting details is never reported as found.
            if (discoveredService.getDetails() != null) {
                meetingInfo.onServiceFound(discoveredService);
            }
        } catch (DNSSDException e) {
            // Only a failure to start resolution reaches onError. Failures inside the resolve
            // chain are logged and end the wait above.
            meetingInfo.onError(e);
        }
    }

    @Override
    public void serviceLost(DNSSDService dnssdService, int flags, int ifIndex, String serviceName, String regType, String domain) {
        // Losing a service is passed on by name only; no resolution is done.
        meetingInfo.onServiceLost(serviceName);
    }

    @Override
    public void operationFailed(DNSSDService dnssdService, int errorCode) {
        logger.error("Operation Failed while processing OwlPadBrowseListener. [Error Code: " + errorCode + "]");
    }
}
