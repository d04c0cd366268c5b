package com.tortaro.security;

import java.sql.Connection;

public interface UserServerMatcher {
    boolean matchesUserServer(String userId, String serverId);

    /**
     * This overload takes the caller's connection, so the check can run inside an existing session
     * or transaction.
     */
    boolean matchesUserServer(Connection session, String userId, String serverId);
}
