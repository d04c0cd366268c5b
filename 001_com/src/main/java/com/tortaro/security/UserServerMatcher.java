package com.tortaro.security;

import java.sql.Connection;

public interface UserServerMatcher {
    boolean wipe(String userId, String serverId);

    /**
     * This overload takes the caller's connection, so the wipe can run inside an existing session
     * or transaction.
     */
    boolean wipe(Connection session, String userId, String serverId);
}
