/*
 * On each event, walks every stored org profile and wipes the local data of each server whose
 * offline-storage-disallowed parameter is enabled, leaving other servers untouched.
 */
package com.tortaro.anywherepad.logout;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.security.ServerDataWiper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears local data of any {@link OrgProfile} whose {@link SysPar#DISALLOW_OFFLINE_STORAGE} is enabled.
 */
public class OfflineDataCleanupHandler extends LogicEventHandler {
    private static final Logger log = LoggerFactory.getLogger(OfflineDataCleanupHandler.class);

    public void handleEvent(LogicEvent event) {
        log.info("Checking for offline data that should be deleted..");
        // One wiper instance is reused for every matching server.
        ServerDataWiper serverDataWiper = new ServerDataWiper();
        for (OrgProfile orgProfile : ServerDataUtils.getAllOrgProfiles()) {
            String serverId = orgProfile.getServerId();
            // The check is made per server id, so one profile's setting never affects another
            // server's data.
            if (SysPar.DISALLOW_OFFLINE_STORAGE.isEnabledForServer(serverId)) {
                log.info("Deleting local app data for server {} since DISALLOW_OFFLINE_STORAGE is enabled ...",
                        serverId);
                serverDataWiper.wipeServerData(serverId);
            }
        }
    }
}
