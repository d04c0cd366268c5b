/*
 * Parses decrypted users XML into a given SyncPayload. The payload is pushed as the stack root,
 * and each users/user element becomes a SyncUser whose attributes set matching properties. Each
 * SyncUser is then added to the payload through addUser.
 */
package com.tortaro.anywherepad.actionitem;

import org.apache.commons.digester3.Digester;

/**
 * Digester for decrypted users-list
 */
class UsersDigester extends Digester {

    private static final String USER_PATH_PREFIX = "users/user";

    public UsersDigester(SyncPayload payload) {
        super();
        setValidating(false);
        push(payload);
        addObjectCreate(USER_PATH_PREFIX, SyncUser.class);
        addSetProperties(USER_PATH_PREFIX);
        addSetNext(USER_PATH_PREFIX, "addUser");
    }

}
