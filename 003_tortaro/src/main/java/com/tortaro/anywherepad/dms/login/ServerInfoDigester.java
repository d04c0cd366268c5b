package com.tortaro.anywherepad.dms.login;

import org.apache.commons.digester3.Digester;

/**
 * The class that extends the Digester and creates mapping rules for unmarshalling
 * server info from DMS server response.
 * 
 * 
 */
public class ServerInfoDigester extends Digester {
    /**
     * Constructs a ServerInfoDigester object, which parses server info from the
     * response and maps it into the {@link ServerInfo} object.
     */
    public ServerInfoDigester() {
        super();
        this.setValidating(false);
        this.addObjectCreate("SERVER", ServerInfo.class);
        this.addSetProperties("SERVER", "SERVER_ID", "serverId");
        this.addSetProperties("SERVER", "CRYPTO_ENABLED", "encryptionEnabled");
        this.addBeanPropertySetter("SERVER/PUBLIC_KEY", "publicKey");
    }
}
