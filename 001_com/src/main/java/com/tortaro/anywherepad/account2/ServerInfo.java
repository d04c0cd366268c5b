package com.tortaro.anywherepad.account2;

import com.tortaro.anywherepad.marker.Marker;

/**
 * ServerDigester fills this class from a SERVER element, using its SERVER_ID and CRYPTO_ENABLED
 * attributes and its PUBLIC_KEY child text.
 */
public class ServerInfo implements Marker {

    private String   serverId;
    /**
     * This stays false when CRYPTO_ENABLED is absent.
     */
    private boolean  encryptionEnabled;
    private String   publicKey;

    /**
     * @return the serverId
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * @param serverId the serverId to set
     */
    public void setServerId(final String serverId) {
        this.serverId = serverId;
    }

    /**
     * @return the encryptionEnabled
     */
    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    /**
     * @param isEncEnabled the encryptionEnabled to set
     */
    public void setEncryptionEnabled(final boolean isEncEnabled) {
        this.encryptionEnabled = isEncEnabled;
    }

    /**
     * @return the publicKey
     */
    public String getPublicKey() {
        return publicKey;
    }

    /**
     * @param publicKey the publicKey to set
     */
    public void setPublicKey(final String publicKey) {
        this.publicKey = publicKey;
    }

}
