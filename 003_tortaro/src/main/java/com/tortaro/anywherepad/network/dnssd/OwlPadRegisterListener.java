package com.tortaro.anywherepad.network.dnssd;

import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.RegisterListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This callback method is called when DNS-SD successfully registers the
 * OwlPadService in the network. The registration is kept so it can be
 * removed later.
 *
 */
public class OwlPadRegisterListener implements RegisterListener {

    /** Network logger. */
    private final Log logger = LogFactory.getLog(OwlPadRegisterListener.class);

    /**
     * Registration associated with the registered service within the network.
     */
    private DNSSDRegistration registration;

    @Override
    public void serviceRegistered(DNSSDRegistration registration, int flags, String name,
            String regType, String domain) {

        // Keeping the registration is what marks the service as registered and lets it be stopped
        // later.
        this.registration = registration;

        logger.info("Network Registration: ServiceName=" + name + ", ServiceRegistrationType=" + regType + ", Domain="
                + domain);
    }

    /**
     * Determines whether the service registration process has been successful.
     *
     * @return true if registered otherwise false.
     */
    public boolean isRegistered() {
        // Registration is only non-null between a successful callback and
        // removeServiceRegistration.
        if (registration != null) {
            // Service is registered
            return true;
        }

        // Service is not registered
        return false;
    }

    /**
     * Explicitly remove service registration if available.
     */
    public void removeServiceRegistration() {
        // Check whether service is registered, then remove
        if (isRegistered()) {
            // Stopping the registration withdraws the advertised service from the network.
            registration.stop();
            // Clearing the reference makes a second call a no-op and lets isRegistered report
            // false.
            registration = null;
        }
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        // Registration Failed
        logger.error("Operation Failed while processing OwlPadRegisterListener. [Error Code: " + errorCode + "]");
    }
}
