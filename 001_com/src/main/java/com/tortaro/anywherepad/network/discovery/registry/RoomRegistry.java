/*
 * Keeps an in-memory map of discovered meeting rooms, keyed by service name, by acting as a
 * DiscoveryListener. Found services are added and lost names are removed, and callers read rooms
 * by name or as the whole map. Errors from discovery are ignored.
 */
package com.tortaro.anywherepad.network.discovery.registry;

import com.tortaro.anywherepad.network.discovery.DiscoveredService;
import com.tortaro.anywherepad.network.discovery.DiscoveryListener;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomRegistry implements DiscoveryListener {
    private final Logger logger;

    /**
     * One entry per service name. A later find with the same name replaces the earlier service.
     */
    private final Map<String, DiscoveredService> rooms = new HashMap<>();

    public RoomRegistry() {
        logger = LoggerFactory.getLogger(getClass());
    }

    @Override
    public void onServiceFound(DiscoveredService service) {
        logger.info("Adding meeting room. " + service.getServiceName() + "[" + service.toString() + "]");
        rooms.put(service.getServiceName(), service);
    }

    @Override
    public void onServiceLost(String serviceName) {
        logger.info("Removing meeting room. [" + "ServiceName=" + serviceName + "]");
        // Removing a name that is not present does nothing.
        rooms.remove(serviceName);
    }

    @Override
    public void onError(Exception exception) {

    }

    public DiscoveredService getRoom(String serviceName) {
        return rooms.get(serviceName);
    }

    public Map<String, DiscoveredService> getRooms() {
        // Returns the registry's own map rather than a copy, so callers see later changes and
        // their edits change the registry.
        return rooms;
    }

    public void clear() {
        rooms.clear();
    }
}
