/*
 * Keeps the registration handle that DNS-SD passes back once this host's service is registered, so
 * the registration can later be stopped. isRegistered reports whether a handle is held.
 */
package com.tortaro.anywherepad.discovery;

import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.RegisterListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRegistrar implements RegisterListener {

    private final Logger logger = LoggerFactory.getLogger(ServiceRegistrar.class);
    private DNSSDRegistration registration;

    @Override
    public void serviceRegistered(DNSSDRegistration dnssdRegistration, int flags, String serviceName, String regType, String domain) {
        registration = dnssdRegistration;
        logger.info("Network Registration: ServiceName=" + serviceName + ", ServiceRegistrationType=" + regType + ", Domain=" + domain);
    }

    public boolean isRegistered() {
        return registration != null;
    }

    public void unregister() {
        if (isRegistered()) {
            // Stopping the handle ends the registration, and clearing the field makes a second
            // unregister call do nothing.
            registration.stop();
            registration = null;
        }
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        // A failure leaves the stored handle unchanged.
        logger.error("Operation Failed while processing OwlPadRegisterListener. [Error Code: " + errorCode + "]");
    }
}
