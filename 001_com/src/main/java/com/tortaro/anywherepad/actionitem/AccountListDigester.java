/*
 * Maps the getAccountList XML onto an AccountList. The params element becomes the root object, and
 * the key and enc texts fill the key and encryptedUsers properties. Attributes on the users
 * element set matching AccountList properties, and each user element becomes a SyncUser.
 */
package com.tortaro.anywherepad.actionitem;

import org.apache.commons.digester3.Digester;

/**
 * Digester for the response from getAccountList call
 */

public class AccountListDigester extends Digester {

    private static final String USER_PATH = "eim/params/users/user";

    public AccountListDigester() {
        super();
        setValidating(false);
        addObjectCreate("eim/params", AccountList.class);
        /*
         * Read in key
         */
        addBeanPropertySetter("eim/params/key");

        /*
         * Encrypted users
         */
        addBeanPropertySetter("eim/params/users/enc", "encryptedUsers");

        /*
         * Sync timestamp
         */
        addSetProperties("eim/params/users");

        /*
         * User object
         */
        addObjectCreate(USER_PATH, SyncUser.class);
        addSetProperties(USER_PATH);
        // When a user element closes, this hands its SyncUser to addUser on the AccountList below
        // it on the object stack.
        addSetNext(USER_PATH, "addUser");
    }

}
