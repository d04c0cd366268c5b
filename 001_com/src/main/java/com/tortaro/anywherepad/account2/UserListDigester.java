/*
 * Digester rules that turn a USERS document into an ArrayList of User objects. Each USER element
 * creates a User, copies its attributes to the matching User properties, and is added to the list
 * on the stack beneath it through add.
 */
package com.tortaro.anywherepad.account2;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

/**
 * Digester for a list of users using Apache Commons Digester.
 */
public class UserListDigester extends Digester {
    public UserListDigester() {
        addObjectCreate("USERS", ArrayList.class);
        addObjectCreate("USERS/USER", User.class);
        // Each of these rules maps one XML attribute name to a property name, so USER_ID fills
        // userId and IS_ADMIN fills admin.
        addSetProperties("USERS/USER", "USER_ID", "userId");
        addSetProperties("USERS/USER", "LOGIN_ID", "loginId");
        addSetProperties("USERS/USER", "PWD", "password");
        addSetProperties("USERS/USER", "NAME", "name");
        addSetProperties("USERS/USER", "IS_ADMIN", "admin");
        addSetProperties("USERS/USER", "SERVER_ID", "serverId");
        addSetNext("USERS/USER", "add");
    }
}
