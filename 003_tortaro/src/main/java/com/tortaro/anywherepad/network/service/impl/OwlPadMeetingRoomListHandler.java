/*
 * Keeps an in-memory registry of meeting-room services keyed by service name. addService stores an
 * entry, removeService and clearMeetings drop entries, and getService and getServices read them
 * back.
 */
package com.tortaro.anywherepad.network.service.impl;

import com.tortaro.anywherepad.network.service.OwlPadService;
import com.tortaro.anywherepad.network.service.OwlPadServiceListHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OwlPadMeetingRoomListHandler implements OwlPadServiceListHandler {

    private final Log logger;
    private final Map<String, OwlPadService> services ;
    
    public OwlPadMeetingRoomListHandler() {
        super();
        logger = LogFactory.getLog(this.getClass());
        services = new HashMap<String, OwlPadService>();
    }

    public void addService(OwlPadService service) {
        logger.info("Adding meeting room. " + service.getServiceName() + 
                "[" + service.toString() + "]");
        // A second service with the same name replaces the first. A null service throws
        // NullPointerException in the log line above, before anything is stored.
        services.put(service.getServiceName(), service);
    }

    public void removeService(String serviceName) {
        logger.info("Removing meeting room. [ServiceName=" + serviceName + "]");
        services.remove(serviceName);
    }
    
    public OwlPadService getService(String serviceName) {
        return services.get(serviceName);
    }
    
    public Map<String, OwlPadService> getServices() {
        // Returns the backing map itself, so changes made through it change this handler's
        // contents.
        return services;
    }
    
    public void clearMeetings() {
        services.clear();
    }
    
    public void onError(Exception e) {
        // do nothing
    }

}
