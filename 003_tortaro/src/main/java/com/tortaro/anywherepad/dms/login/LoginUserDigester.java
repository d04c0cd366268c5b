package com.tortaro.anywherepad.dms.login;

import org.apache.commons.digester3.Digester;

/**
 * The class that extends the Digester and creates mapping rules for unmarshalling
 * user info from DMS server response.
 * 
 * 
 */
public final class LoginUserDigester extends Digester {
    /**
     * Constructs a LoginUserDigester object, which parses user info from the response and maps
     * it into the {@link LoginUser} object.
     */
    public LoginUserDigester() {
        super();
        setValidating(false);
        addObjectCreate("USER", LoginUser.class);
        addSetProperties("USER", "USER_ID", "userId");
        addSetProperties("USER", "LOGIN_ID", "loginId");
        // The password is taken from the PWD attribute as plain text, just like the other
        // attributes.
        addSetProperties("USER", "PWD", "password");
        addSetProperties("USER", "NAME", "name");
        addSetProperties("USER", "IS_ADMIN", "admin");
        addSetProperties("USER", "SERVER_ID", "serverId");
        addSetProperties("USER", "EMAIL_EXTERNAL", "externalEmail");
        // The keys are read from child element bodies, not attributes, so they need their own
        // property setters.
        addBeanPropertySetter("USER/PUBLIC_KEY", "publicKey");
        addBeanPropertySetter("USER/PRIVATE_KEY", "privateKey");
    }
}
