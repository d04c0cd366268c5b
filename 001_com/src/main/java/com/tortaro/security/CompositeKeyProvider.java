/*
 * Chains KeyProvider instances and answers each key request from the first provider, in the order
 * added, that returns a non-null key. With no providers or no match it returns null.
 */
package com.tortaro.security;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class CompositeKeyProvider implements KeyProvider {

    private List<KeyProvider> providers = new ArrayList<>();
    
    public void addProvider(KeyProvider provider) {
        providers.add(Objects.requireNonNull(provider));
    }

    @Override
    public PrivateKey getPrivateKey(String userId, String serverId) {
        return firstNonNull(kp -> kp.getPrivateKey(userId, serverId));
    }

    @Override
    public PublicKey getPublicKey(String userId, String serverId) {
        return firstNonNull(kp -> kp.getPublicKey(userId, serverId));
    }

    private <T> T firstNonNull(Function<KeyProvider, T> f) {
        // The stream is lazy, so providers after the first non-null result are not queried.
        return providers.stream()
                .map(f)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

}
