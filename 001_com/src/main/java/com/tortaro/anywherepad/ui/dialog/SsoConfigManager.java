/*
 * Holds the selected server profile and, each time it is set, looks up that server's SAML row in
 * the SSO table. hasSso and getSsoConfig reflect only the result of the last setServer call; a
 * null profile clears the config.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.SsoTable;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsoConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SsoConfigManager.class);
    private OrgProfile server;
    private SsoTable ssoConfig;

    public OrgProfile getServer() {
        return server;
    }

    public void setServer(OrgProfile profile) {
        server = profile;
        if (server != null) {
            SsoTable ssoTable = new SsoTable();
            // The key is cleared and then set to this server id with type SAML, so the lookup
            // matches at most one row.
            ssoTable.clearPKFields();
            ssoTable.setPKValue("SERVER_ID", server.getServerId());
            ssoTable.setPKValue("TYPE", "SAML");
            MutableBoolean found = new MutableBoolean(false);
            // A failed connection or query is logged and leaves found false, so an error ends the
            // same way as a missing row: ssoConfig becomes null.
            Database.withConnection((connection) -> {
                found.setValue(ssoTable.retrieveIfExists(connection));
            }, (e) -> {
                LOGGER.error("Failed to retrieve sso details", e);
            });
            if (found.booleanValue()) {
                ssoConfig = ssoTable;
            } else {
                ssoConfig = null;
            }
        } else {
            ssoConfig = null;
        }
    }

    public boolean hasSso() {
        return ssoConfig != null;
    }

    public SsoTable getSsoConfig() {
        return ssoConfig;
    }
}
