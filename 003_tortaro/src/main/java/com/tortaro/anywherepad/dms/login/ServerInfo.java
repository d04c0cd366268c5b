package com.tortaro.anywherepad.dms.login;

/**
 * Class to hold server info.
 * 
 * 
 */
public class ServerInfo {
    /**
     * Server ID
     */
    private String  serverId;
    /**
     * Flag to indicate whether encryption is enabled on server.
     */
    private boolean encryptionEnabled;
    /**
     * The public key.
     */
    private String  publicKey;

    /**
     * @return the serverId
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * @param serverId
     *            the serverId to set
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * @return the encryptionEnabled
     */
    public boolean isEncryptionEnabled() {
        // The default is false if the CRYPTO_ENABLED attribute is absent; the conversion from
        // attribute text to boolean happens through bean property conversion.
        return encryptionEnabled;
    }

    /**
     * @param encryptionEnabled
     *            the encryptionEnabled to set
     */
    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }

    /**
     * @return the publicKey
     */
    public String getPublicKey() {
        // Null unless the response has a SERVER/PUBLIC_KEY child element.
        return publicKey;
    }

    /**
     * @param publicKey
     *            the publicKey to set
     */
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
