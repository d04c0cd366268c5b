/*
 * Runs background services by key, once per launch, and skips them if the main application answers
 * a run check or another instance holds the service lock. The constructor maps the single disposal
 * key to a disposal checker. runServices probes the main application, then the lock, then runs the
 * requested services and releases the lock. runAllServices skips the main-app probe and runs every
 * registered service.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.utils.SingleInstanceLock;
import com.tortaro.app.disposal.DisposalChecker;
import com.tortaro.app.disposal.LoggedActionRunner;
import com.tortaro.app.disposal.SynchronousRunner;

import it.sauronsoftware.junique.JUnique;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceLauncher {

    private static final Logger log = LoggerFactory.getLogger(ServiceLauncher.class);

    public static final String DISPOSAL_SERVICE = "sds";

    private final SingleInstanceLock serviceLock = new SingleInstanceLock("convene_service");
    
    private Map<String, Runnable> services;

    public ServiceLauncher(boolean synchronous) {
        services = new HashMap<>();
        // Only the disposal key is registered; the flag only chooses which runner the disposal
        // checker is given.
        services.put(DISPOSAL_SERVICE, new DisposalChecker(synchronous
            ? new SynchronousRunner()
            : new LoggedActionRunner("Scheduled disposal.")));
    }

    public void runServices(String[] serviceTypes) {
        if (isMainAppRunning()) {
            log.info("Main app already running");
            return;
        }
    	// Checked only after the main-app probe, so a running main application returns before the
    	// lock is touched.
    	if (isServiceRunning(serviceTypes)) {
    		log.info("Service already running");
    		return;
    	}
    	
    	log.info("Running services...");
    	for (String type : serviceTypes) {
    	    // Unknown types get null from the map and are skipped; types run in array order, and a
    	    // repeated type runs twice.
    	    final Runnable service = services.get(type);
    	    if (service != null)
    	        service.run();
        }
    	
    	serviceLock.release();
    	
    	log.info("Done running services.");
    }

    public void runAllServices() {
        // Unlike runServices there is no main-app probe, and an empty array passes no service
        // types to the lock check.
        if (isServiceRunning(new String[]{})) {
            log.info("Service already running");
            return;
        }

        log.info("Running all services...");
        services.values().forEach(Runnable::run);
        serviceLock.release();
        log.info("Done running all services.");
    }

    private boolean isServiceRunning(String[] serviceTypes) {
        try {
            return serviceLock.notifyIfAlreadyRunning(serviceTypes, null);
        } catch (RuntimeException e) {
            log.error("Failed to check if service is already running", e);
            return false;
        }        
    }
    
	private boolean isMainAppRunning() {
        // Only the exact reply "running" counts; any other reply, null included, means not
        // running.
        return "running".equals(JUnique.sendMessage("meetingapp", "runcheck"));
	}
}
