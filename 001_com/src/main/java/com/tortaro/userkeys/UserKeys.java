/*
 * Holds one user's id, server id and key pair. The ids are required, while either key may be null.
 * The byte accessors return null for a missing key and otherwise the key's encoded form, whose
 * format depends on the key type.
 */
package com.tortaro.userkeys;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Objects;

public class UserKeys {

    private String userId;
    private String serverId;
    private PublicKey publicKey;
    private PrivateKey privateKey;

    public UserKeys(String userId, String serverId,
                    PublicKey publicKey, PrivateKey privateKey) {
        // Null ids fail here with a NullPointerException naming the field, so callers such as
        // LoginUserKeyProvider can rely on non-null ids.
        this.userId = Objects.requireNonNull(userId, "userId");
        this.serverId = Objects.requireNonNull(serverId, "serverId");
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] getPublicKeyBytes() {
        if (publicKey == null) {
            return null;
        }
        return publicKey.getEncoded();
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public byte[] getPrivateKeyBytes() {
        if (privateKey == null) {
            return null;
        }
        return privateKey.getEncoded();
    }

}
