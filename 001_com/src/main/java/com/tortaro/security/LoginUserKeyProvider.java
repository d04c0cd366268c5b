/*
 * Serves keys only for the currently logged-in user. Each call fetches the current UserKeys from
 * the supplier, by default the application context. It returns that user's key when both user id
 * and server id match the request. A mismatch, or no logged-in keys, returns null, so a caller can
 * try another source.
 */
package com.tortaro.security;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.userkeys.UserKeys;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.codec.binary.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginUserKeyProvider implements KeyProvider {

    private static final Logger logger = LoggerFactory.getLogger(LoginUserKeyProvider.class);
    private final Supplier<UserKeys> loginUserSupplier;

    public LoginUserKeyProvider() {
        this(AppContext::getUserKeys);
    }

    /**
     * Package-private so another supplier can be passed in; the supplier is read on every call, so
     * a later login is picked up without rebuilding the provider.
     */
    LoginUserKeyProvider(Supplier<UserKeys> loginUserSupplier) {
        this.loginUserSupplier = Objects.requireNonNull(loginUserSupplier, "loginUserSupplier");
    }

    @Override
    public PrivateKey getPrivateKey(String userId, String serverId) {
        UserKeys loginUser = loginUserSupplier.get();
        if (loginUser != null && matchesLoginUser(userId, serverId, loginUser)) {
            return loginUser.getPrivateKey();
        }

        logger.debug("No user keys, or details does not match userkeys.");
        return null;
    }

    @Override
    public PublicKey getPublicKey(String userId, String serverId) {
        UserKeys loginUser = loginUserSupplier.get();
        if (loginUser != null && matchesLoginUser(userId, serverId, loginUser)) {
            return loginUser.getPublicKey();
        }

        logger.debug("No user keys, or details does not match userkeys.");
        return null;
    }

    private boolean matchesLoginUser(String userId, String serverId, UserKeys loginUser) {
        // The commons-codec equals is null-safe; since UserKeys ids are never null, a null
        // requested id never matches.
        boolean matchesUserId = StringUtils.equals(loginUser.getUserId(), userId);
        boolean matchesClusterId = StringUtils.equals(loginUser.getServerId(), serverId);
        return matchesUserId && matchesClusterId;
    }

}
