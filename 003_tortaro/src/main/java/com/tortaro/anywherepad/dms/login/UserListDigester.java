package com.tortaro.anywherepad.dms.login;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

/**
 * The class that extends the Digester and creates mapping rules for unmarshalling
 * user list from DMS server response.
 * 
 * 
 */
public class UserListDigester extends Digester {
    /**
     * Constructs a UserListDigester object, which parses user infos from the response and maps
     * them into a list of {@link LoginUser} objects.
     */
    public UserListDigester() {
        // Validation is never switched off here, so this digester keeps Digester's default
        // setting.
        super();

        // The root USERS element yields an ArrayList, and each USER is appended to it through add.
        // An empty USERS gives an empty list.
        addObjectCreate("USERS", ArrayList.class);
        addObjectCreate("USERS/USER", LoginUser.class);
        addSetProperties("USERS/USER", "USER_ID", "userId");
        addSetProperties("USERS/USER", "LOGIN_ID", "loginId");
        addSetProperties("USERS/USER", "PWD", "password");
        addSetProperties("USERS/USER", "NAME", "name");
        addSetProperties("USERS/USER", "IS_ADMIN", "admin");
        // Key elements are not mapped here, so users from this list carry no public or private
        // key.
        addSetProperties("USERS/USER", "SERVER_ID", "serverId");
        addSetNext("USERS/USER", "add");

    }
}
