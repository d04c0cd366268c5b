/*
 * Configures a Digester that builds a ServerInfo from a SERVER element. Its SERVER_ID and
 * CRYPTO_ENABLED attributes set serverId and encryptionEnabled, and the PUBLIC_KEY child's text
 * sets publicKey.
 */
package com.tortaro.anywherepad.account2;

import org.apache.commons.digester3.Digester;

public class ServerDigester extends Digester {

    public ServerDigester() {
        setValidating(false);
        addObjectCreate("SERVER", ServerInfo.class);
        addSetProperties("SERVER", new String[] { "SERVER_ID", "CRYPTO_ENABLED" }, new String[] { "serverId", "encryptionEnabled" });
        addBeanPropertySetter("SERVER/PUBLIC_KEY", "publicKey");
    }
}
