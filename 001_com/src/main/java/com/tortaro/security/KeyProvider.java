package com.tortaro.security;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Source of a user's key pair on one server; null when it has none.
 */
public interface KeyProvider {

    PrivateKey getPrivateKey(String userId, String serverId);

    PublicKey getPublicKey(String userId, String serverId);
}
