package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.SsoTable;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the selected server and its SAML SSO row, if any.
 */
public class SsoConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SsoConfigManager.class);
    private OrgProfile server;
    private SsoTable ssoConfig;

    public OrgProfile getServer() {
        return server;
    }

    /**
     * A null server clears the SSO config. Otherwise the row is looked up by server id and type
     * SAML.
     */
    public void setServer(OrgProfile orgprofile) {
        server = orgprofile;
        if (server != null) {
            SsoTable obj = new SsoTable();
            obj.clearPKFields();
            obj.setPKValue("SERVER_ID", server.getServerId());
            obj.setPKValue("TYPE", "SAML");
            // A mutable holder is needed because the lambda cannot assign a local variable.
            MutableBoolean muta = new MutableBoolean(false);
            Database.withConnection((connection) -> {
                muta.setValue(obj.retrieveIfExists(connection));
            }, (sqlexception) -> {
                LOGGER.error("Failed to retrieve sso details", sqlexception);
            });
            if (muta.booleanValue()) {
                ssoConfig = obj;
            } else {
                ssoConfig = null;
            }
        } else {
            ssoConfig = null;
        }
    }

    /**
     * True only if the last setServer found a matching row.
     */
    public boolean hasSso() {
        return ssoConfig != null;
    }

    public SsoTable getSsoConfig() {
        return ssoConfig;
    }
}
