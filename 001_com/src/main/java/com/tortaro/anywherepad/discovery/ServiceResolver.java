/*
 * Second step of discovery after browsing. When DNS-SD resolves a service name, the port and host
 * name are stored on the DiscoveredService and an address query is started, whose answers
 * MeetingQueryListener handles. Both failure paths set a null host address, which ends
 * ServiceBrowseListener's wait.
 */
package com.tortaro.anywherepad.discovery;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;

import com.tortaro.anywherepad.network.discovery.DiscoveredService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceResolver implements ResolveListener {

    private final Logger logger;
    private final DiscoveredService meetingInfo;

    public ServiceResolver(DiscoveredService serviceInfo) {
        this.meetingInfo = serviceInfo;
        this.logger = LoggerFactory.getLogger(ServiceResolver.class);
    }

    @Override
    public void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullname, String hostname, int port, TXTRecord txtRecord) {
        meetingInfo.setPort(port);
        meetingInfo.setHostName(hostname);
        try {
            // record type 1 (A), record class 1 (IN)
            DNSSD.queryRecord(0, ifIndex, hostname, 1, 1, new MeetingQueryListener(meetingInfo));
        } catch (DNSSDException e) {
            // If the query cannot start, the service is marked resolved without details, so the
            // browse listener stops waiting; the exception propagates.
            meetingInfo.setHostAddress(null);
            throw new RuntimeException(e);
        } finally {
            // This runs on success and on failure and stops this resolve. The record query started
            // above is a separate DNS-SD operation, which MeetingQueryListener stops after
            // handling a usable answer.
            resolver.stop();
        }
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        logger.error("Operation Failed while processing OwlPadResolveListener. [Error Code: " + errorCode + "]");
        meetingInfo.setHostAddress(null);
    }
}
